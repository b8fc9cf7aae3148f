/*
 * Shows one magazine page in a pager, either as a zoomable bitmap or as a local HTML page in a
 * WebView. onCreate reads the page number from its arguments and the magazine id from the host's
 * intent, then builds a page-info map of type and file paths from the host's magazine data.
 * onViewCreated sets up the WebView and calls loadPage, which paints the page thumbnail as the
 * background and starts PageContentLoadTask. showPageBitmap and showWebPage each reveal one of the
 * two views and hide the other. Taps, page numbers and touch locking from the page go to the host
 * BaseMagazineDetail.
 */
package com.netease.fashion.magazine.magazine.detail;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.netease.fashion.magazine.R;
import com.netease.fashion.util.MapUtils;
import com.netease.fashion.util.StatsReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import uk.co.senab.photoview.PhotoViewAttacher;

public class MagazinePageFragment extends Fragment {
    /**
     * Pager position, taken from the "page" argument and 0 when no arguments are set.
     */
    public int pageIndex;
    /**
     * Built by buildPageInfo. It is null when the fragment is detached or the host has no magazine
     * data.
     */
    private Map<String, Object> pageData;
    private PageContentLoadTask loadTask;
    /**
     * The bitmap on screen. This fragment recycles it when a new one replaces it or when the view
     * is destroyed.
     */
    private Bitmap pageBitmap;
    private PhotoViewAttacher photoAttacher;
    private String magazineId;
    /**
     * Read by onCreate, so setOnlineRead has to be called before the fragment is created to affect
     * the paths.
     */
    private boolean onlineRead = false;
    /**
     * Both lists are overwritten by buildPageInfo with the host's "pages" list, and the format
     * version decides which one.
     */
    private List<Map<String,Object>> simplePages=new ArrayList<Map<String,Object>>();
    private List<Map<String,Object>> richPages=new ArrayList<Map<String,Object>>();

    /**
     * Does nothing until a load task exists. pageData is kept for the page's next load.
     */
    private void cancelLoad() {
        if (loadTask != null) {
            // cancel(true) may interrupt the worker. Clearing the field lets the next loadPage
            // start from a clean state.
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    void notifyActivityTapped() {
        // After detach getActivity is null and the tap is ignored.
        BaseMagazineDetail activity = (BaseMagazineDetail) getActivity();
        if (activity != null) {
            activity.toggleActionBar();
        }
    }

    void onProgress(int page) {
        BaseMagazineDetail activity = (BaseMagazineDetail) getActivity();
        if (activity != null) {
            activity.setCurrentPage(page);
        }
    }

    /**
     * false stops pager swiping while the page handles its own touches, and true restores it.
     */
    void notifyActivityReady(boolean pagingEnabled){
        if(getActivity()!=null){
            ((BaseMagazineDetail)getActivity()).setPagingEnabled(pagingEnabled);
        }
    }

    /**
     *  判断这个字符串是否全为数字
     * */
    public static boolean isNumeric(String text){
        // The * also matches an empty string, so "" counts as numeric. The nav handler checks the
        // length before calling.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(text).matches();
    }

    /**
     * Maps a page index to its type and files under getOpenBaseDir/<mid>/. The layout depends on
     * the host's format version.
     */
    public Map<String, Object> buildPageInfo(int pageIndex,boolean onlineRead) {

        Map<String, Object> result = null;

        // Returns null while detached or when the host has no magazine data.
        if (getActivity() != null) {
            Map<String, Object> magazineData = ((BaseMagazineDetail) getActivity()).getMagazineData();
            if (magazineData != null && !magazineData.isEmpty()) {
                result = new HashMap<String, Object>();
                result.put("page_mid", magazineId);

                // Version 2 and later list every page, cover included, each with its own path and
                // thumbnail relative to the magazine folder.
                if(((BaseMagazineDetail) getActivity()).getVersion()>=2){
                    richPages=MapUtils.getList(magazineData,"pages");
                    if(richPages!=null&&richPages.size()>0){
                        String pageType=MapUtils.getString(richPages.get(pageIndex),"type");
                        String pagePath=MapUtils.getString(richPages.get(pageIndex),"path");
                        String pageThumbPath=MapUtils.getString(richPages.get(pageIndex),"thumbnail");
                        result.put("type",pageType);
                        result.put("page_path",MagazineFileHelper.getOpenBaseDir(getActivity(),onlineRead)+"/"+magazineId+"/"+pagePath);
                        result.put("page_thumbnail_path",MagazineFileHelper.getOpenBaseDir(getActivity(),onlineRead)+"/"+magazineId+"/"+pageThumbPath);
                    }
                }
                else{
                    // Older formats have an implicit cover: page 0 is default.jpg and page n reads
                    // entry n-1. For example, page 3 whose entry type is "html" maps to
                    // <base>/<mid>/3.html.
                    if (pageIndex == 0) {
                        result.put("type", "jpg");
                        result.put("page_path", MagazineFileHelper.getOpenBaseDir(getActivity(), onlineRead) + "/" + magazineId + "/" + "default.jpg");
                    } else {
                        simplePages=MapUtils.getList(magazineData,"pages");
                        // If the list is shorter than pageIndex, the map holds only page_mid.
                        if(simplePages!=null&&simplePages.size()>pageIndex-1){
                            String pageType=MapUtils.getString(simplePages.get(pageIndex-1),"type");
                            result.put("type", pageType);
                            // Any type other than jpg or html leaves page_path null.
                            result.put("page_path", "jpg".equals(pageType) ? (MagazineFileHelper.getOpenBaseDir(getActivity(), onlineRead) + "/" + magazineId + "/" + String.format("%d.jpg", pageIndex)) :
                                    "html".equals(pageType) ? (MagazineFileHelper.getOpenBaseDir(getActivity(), onlineRead) + "/" + magazineId + "/" + String.format("%d.html", pageIndex)) : null);
                        }
                    }
                }
            }
        }
        return result;
    }

    public void loadPage() {
        cancelLoad();
        // The thumbnail is painted first so the WebView shows a preview while the content task
        // runs.
        applyBackground();

        loadTask = new PageContentLoadTask(this, pageData);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Takes over the bitmap. If the view is gone, the bitmap is recycled at once. Otherwise it
     * replaces the previous bitmap, which is recycled.
     */
    public void showPageBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            View rootView = getView();
            if (rootView == null) {
                bitmap.recycle();
            } else {
                if (pageBitmap != null) {
                    pageBitmap.recycle();
                }
                pageBitmap = bitmap;
                WebView webView = (WebView) rootView.findViewById(R.id.magazine_page_content);
                webView.setVisibility(View.GONE);

                ImageView imageView = (ImageView) rootView.findViewById(R.id.magazine_page_image);
                imageView.setVisibility(View.VISIBLE);
                // PhotoViewAttacher adds zoom to the image view. Taps go to a PageTapListener
                // bound to this fragment.
                photoAttacher = new PhotoViewAttacher(imageView);
                photoAttacher.setOnViewTapListener(new PageTapListener(this));
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    public void setPageData(Map<String, Object> result) {
        pageData = result;
    }

    public void setOnlineRead(boolean onlineRead) {
        this.onlineRead = onlineRead;
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void applyBackground() {
        View rootView = getView();
        if (rootView != null) {
            WebView webView = (WebView) rootView.findViewById(R.id.magazine_page_content);
            webView.setBackgroundColor(Color.TRANSPARENT);
            String thumbPath;
            // Version 2 and later read the thumbnail path from pageData. Older formats use
            // thumbnail/<pageIndex>.jpg, so page 3 uses thumbnail/3.jpg.
            if(((BaseMagazineDetail) getActivity()).getVersion()>=2){
                thumbPath=MapUtils.getString(pageData, "page_thumbnail_path");
            }
            else{
                thumbPath =MagazineFileHelper.getOpenBaseDir(getActivity(), onlineRead) + "/" + magazineId + "/" + String.format("thumbnail/%d.jpg", pageIndex);
            }
            Bitmap bitMap=MagazineFileHelper.decodeScaledBitmap(thumbPath,0);
            BitmapDrawable drawable = null;
            // A thumbnail that can't be decoded leaves drawable null, and setting a null
            // background clears any old one.
            if (bitMap != null) {
                drawable = new BitmapDrawable(getResources(),bitMap);
            }

            // setBackground only exists from API 16. Older devices need setBackgroundDrawable.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                webView.setBackgroundDrawable(drawable);
            } else {
                webView.setBackground(drawable);
            }

        }
    }

    public List<Map<String,Object>> getSimplePages(){
        return simplePages;
    }

    /**
     * A null or empty path leaves the view unchanged. Otherwise the image view is hidden and the
     * WebView loads the path as a URL.
     */
    public void showWebPage(String path) {
        if (!TextUtils.isEmpty(path)) {
            View rootView = getView();
            if (rootView != null) {
                ImageView photoView = (ImageView) rootView.findViewById(R.id.magazine_page_image);
                photoView.setVisibility(View.GONE);

                WebView webView = (WebView) rootView.findViewById(R.id.magazine_page_content);
                webView.setVisibility(View.VISIBLE);
                webView.loadUrl(path);
            }
        }
    }

    public List<Map<String,Object>> getRichPages(){
        return richPages;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            pageIndex = bundle.getInt("page");
        }
        // The host's intent must carry a "mid" extra. The id must be set before buildPageInfo,
        // which puts it into every path.
        magazineId = getActivity().getIntent().getStringExtra("mid");
        pageData = buildPageInfo(pageIndex,onlineRead);

        StatsReporter.logEventWithParam(getActivity(),"read_page",magazineId);

        // Re-enables swiping in case a previous page locked it.
        notifyActivityReady(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.magazine_pager_item, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        cancelLoad();

        // getView is still non-null during onDestroyView, which lets the WebView be torn down
        // here.
        WebView webView = (WebView) getView().findViewById(R.id.magazine_page_content);
        if (webView != null) {
            // The WebView is detached from its parent before destroy, because WebView.destroy
            // expects a view that is no longer attached.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
        }

        if (pageBitmap != null) {
            pageBitmap.recycle();
            pageBitmap = null;
        }

        if (photoAttacher != null) {
            photoAttacher.cleanup();
            photoAttacher = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        WebView webView = (WebView) view.findViewById(R.id.magazine_page_content);

        WebSettings settings = webView.getSettings();
        // Wide viewport plus overview mode lays the page out at its declared width, then zooms out
        // to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        webView.setFocusableInTouchMode(false);
        // JavaScript is needed because the client calls content_did_appear() after each page
        // loads.
        settings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());

        // The client turns the page's custom-scheme links into calls back to this fragment.
        webView.setWebViewClient(new MagazinePageWebViewClient(this));

        // The load starts here rather than in onCreate because the WebView and image view exist
        // only once the view is created.
        loadPage();

        ((BaseMagazineDetail) getActivity()).setPagingEnabled(true);
    }


}
