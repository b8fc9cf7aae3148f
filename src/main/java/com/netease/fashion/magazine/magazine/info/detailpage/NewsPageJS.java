/*
 * Connects an article web view to native screens. The constructor registers this object as the
 * JavaScript interface "news", and page scripts then pull the title, time, source and body HTML
 * through the annotated getters. The body HTML is built from the parsed article map by
 * DetailPageBuilder and PageRenderer, which share the PageImageLoader used for the page's images.
 * Script callbacks that open screens are posted to a Handler created with this object. showPage
 * registers for ad updates, onAdUpdate fills adList and asks the page to call getAdText, and
 * destroy removes the listener, the interface and the loader.
 */
package com.netease.fashion.magazine.magazine.info.detailpage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.MailTo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.netease.ad.AdResult;
import com.netease.fashion.magazine.R;
import com.netease.fashion.magazine.ad.AdSlot;
import com.netease.fashion.magazine.ad.AdUpdateListener;
import com.netease.fashion.magazine.ad.AdUtils;
import com.netease.fashion.magazine.magazine.info.detailpage.builder.DetailPageBuilder;
import com.netease.fashion.magazine.magazine.info.detailpage.builder.PageRenderer;
import com.netease.fashion.magazine.magazine.info.detailpage.paragraph.AdRenderer;
import com.netease.fashion.magazine.magazine.info.photo.PhotoViewerFragment;
import com.netease.fashion.magazine.magazine.info.video.VideoPlayActivity;
import com.netease.fashion.magazine.magazine.list.head.HeadAdWebview;
import com.netease.fashion.magazine.web.WebViewUtils;
import com.netease.fashion.util.DeviceUtil;
import com.netease.fashion.util.MapUtils;
import com.netease.fashion.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewsPageJS implements AdUpdateListener {

    /**
     * Application context taken from the host activity in the constructor. It is used for the
     * screen width, toasts, network checks and starting the video player.
     */
    private Context context;

    InfoDetailFragment fragment;


    /**
     * Parsed article map that every getter and the body builder read from.
     */
    Map<String, Object> newsData;

    /**
     * Image loader shared by body rendering, ad rendering, image counting and reloads. It is
     * released in destroy.
     */
    PageImageLoader imageHelper;

    private String topicId;

    private String docId;

    private String topicName;

    private ProgressDialog progressDialog;

    /**
     * Guards showPage so the ad listener is added only once until destroy sets this back to false.
     */
    private boolean pageShown;


    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs
     * this object. Bridge callbacks use it to leave the JavaScript thread.
     */
    private Handler handler = new Handler();

    /**
     * The same key joins positions "1" and "2". showPage registers with it and destroy unregisters
     * with it, so both calls must keep passing this constant.
     */
    private static final String AD_POSITIONS = AdUtils.joinStrings("1", "2");

    public NewsPageJS(
            InfoDetailFragment fragment
            ,
            Map<String, Object> newsData) {
        this.fragment = fragment;
        FragmentActivity activity = getHostActivity();

        // getHostActivity must return non-null here, so the fragment has to be attached before
        // this object is built.
        context = activity.getApplicationContext();

        this.newsData = newsData;

        WebView webView = findWebview();
        if (webView != null) {
            // Pages reach this object as window.news. destroy removes the same name.
            webView.addJavascriptInterface(this, "news");
        }
        imageHelper = new PageImageLoader(fragment);

        MapUtils.getString(this.newsData, "replyBoard");
        MapUtils.getString(this.newsData, "docid");

        // Without arguments, docId and topicName stay null. No starter passes "tid", so the ad
        // slot's topic comes from the parsed article.
        Bundle args = fragment.getArguments();
        if (args != null) {
            topicId = args.getString("tid");
            docId = args.getString("docid");
            topicName = args.getString("tname");
        }
        // An empty or missing "tid" argument falls back to the article map's "tid". topicId keys
        // both ad registration and the page builder.
        if (TextUtils.isEmpty(topicId)) {
            topicId = MapUtils.getString(this.newsData, "tid");
        }
    }

    final FragmentActivity getHostActivity() {
        return fragment != null ? fragment.getActivity() : null;
    }

    public NeteaseWebView findWebview() {
        return fragment.getWebView();
    }

    @JavascriptInterface
    public void alert(String msg) {
    }

    @JavascriptInterface
    public int hasNext() {
        return 0;
    }

    @JavascriptInterface
    public String getBodyPaddingTop() {
        // The padding is sent as a CSS length, so an article value of "48" becomes "48px".
        return MapUtils.getString(newsData, "param_body_paddingtop") + "px";
    }

    @JavascriptInterface
    public String getTime() {
        return MapUtils.getString(newsData, "ptime");
    }

    @JavascriptInterface
    public String getSource() {
        String source = "来源:" + MapUtils.getString(newsData, "source");
        // The prefix "来源:" is three characters. Any result longer than 15 characters is cut to its
        // first 13 characters plus "..", which gives exactly 15. For example, a 14-character
        // source makes 17 characters, and the result keeps the prefix and the first 10 characters
        // of the source.
        if (source.length() > 15) {
            return source.substring(0, 13) + "..";
        }
        return source;
    }

    @JavascriptInterface
    public String getTitle() {
        return MapUtils.getString(newsData, "title");
    }

    @JavascriptInterface
    public String getTitlePre() {
        String title = "";
        return title;
    }

    @JavascriptInterface
    public int getTextSize() {
        return 2;
    }

    /**
     * The size argument is not used. The page is told to run its getTextSize script, which reads
     * the fixed value returned by getTextSize above.
     */
    public void changeTextSize(final int size) {
        NeteaseWebView webView = findWebview();
        if (webView != null) {
            WebViewUtils.loadUrl(webView, "javascript:getTextSize()");
        }
    }

    @JavascriptInterface
    public String getMoreBody() {
        return buildBody(newsData);
    }

    @JavascriptInterface
    public String getBody() {
        // Returns an empty body once the fragment no longer has a web view.
        if (findWebview() == null) {
            return "";
        }
        return buildBody(newsData);
    }

    /**
     * Renders the article body HTML. Items under "relative" are copied into the extras list, and
     * the renderer output is returned to the page as is. A null loader yields an empty string.
     */
    private String buildBody(Map<String, Object> newsData) {
        int screenWidth = DeviceUtil.getScreenWidth(context);

        List<Map<String, Object>> extras = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> relatives = MapUtils.getList(newsData,
                "relative");
        if (relatives != null && relatives.size() > 0) {
            extras.addAll(relatives);
        }
        if (imageHelper == null) {
            return "";
        }
        // cancelAll is called on the shared loader before each new render, so the same loader is
        // reused across renders.
        imageHelper.cancelAll();

        DetailPageBuilder builder = new DetailPageBuilder(
                context,
                imageHelper,
                newsData,
                false
                ,
                false,
                extras, 0, 0, 0
                , true, screenWidth, topicId);
        PageRenderer pageRenderer = new PageRenderer(builder);
        return pageRenderer.render();
    }

    @JavascriptInterface
    public String getAdText() {
        // Returns an empty string while detached or until onAdUpdate has stored at least one ad.
        if (getHostActivity() == null) {
            return "";
        }
        if (adList.isEmpty()) {
            return "";
        }

        // AdShowAllRunnable is queued to the handler rather than run on the JavaScript bridge
        // thread that calls this method.
        handler.post(new AdShowAllRunnable(this));

        return AdRenderer.renderAds(context, imageHelper, adList);
    }

    /**
     * Filled at most once: onAdUpdate returns early when the list is not empty, and nothing shown
     * here clears it, so later slot updates never replace the ads.
     */
    List<AdResult> adList = new ArrayList<AdResult>();

    @Override
    public void onAdUpdate(AdSlot slot) {
        if (!adList.isEmpty()) {
            return;
        }
        if (getHostActivity() == null) {
            return;
        }

        // When ads are blocked, only the slot's current ad is taken. Otherwise up to two ads are
        // added, position "1" before "2". Null results are skipped, so the list holds zero to two
        // entries.
        if (AdRenderer.isAdBlocked(getHostActivity())) {
            AdResult result = slot.getCurrentAd();
            if (result != null) {
                adList.add(result);
            }
        } else {
            AdResult result1 = slot.getAd("1");
            if (result1 != null) {
                adList.add(result1);
            }

            AdResult result2 = slot.getAd("2");
            if (result2 != null) {
                adList.add(result2);
            }
        }

        // The page is told to fetch ad HTML only when there is something to render.
        if (!adList.isEmpty()) {
            NeteaseWebView webview = findWebview();
            if (webview != null) {
                WebViewUtils.loadUrl(webview, "javascript:getAdText()");
            }
        }
    }

    public void destroy() {
        WebView webView = findWebview();
        if (webView != null) {
            // removeJavascriptInterface exists only from API 11. On older devices the "news"
            // interface stays on the view.
            if (Build.VERSION.SDK_INT >= 11) {
                webView.removeJavascriptInterface("news");
            }
        }
        if (imageHelper != null) {
            imageHelper.release();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        FragmentActivity activity = getHostActivity();
        // Uses the same topicId and AD_POSITIONS key that showPage registered with.
        AdUtils.removeAdListener(activity, topicId, AD_POSITIONS, this, true);
        // Resetting the flag lets a later showPage register the listener again.
        pageShown = false;
    }

    private void playVideo(Map<String, Object> data) {
        // Returns silently when detached or when the item has no "url_mp4".
        if (getHostActivity() == null || TextUtils.isEmpty(MapUtils.getString(data, "url_mp4"))) {
            return;
        }
        // Three cases: with no network a toast is shown, on Wi-Fi the video opens at once, and on
        // other networks a dialog asks first. In that dialog the play label sits on the negative
        // button, bound to ConfirmClickListener with the same data.
        if (!NetworkUtil.isNetworkConnected(context)) {
            Toast.makeText(context, "网络链接错误", Toast.LENGTH_SHORT).show();
        } else if (NetworkUtil.isWifiConnected(context)) {
            openVideo(data);
        } else {
            new AlertDialog.Builder(getHostActivity()).setMessage(R.string.video_dialog_message).setTitle(R.string.video_dialog_title)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setPositiveButton(R.string.video_dialog_cancel, new DialogClickNoOp(this))
                    .setNegativeButton(R.string.video_dialog_play, new ConfirmClickListener(this, data))
                    .create().show();
        }
    }

    final void openVideo(Map<String, Object> data) {
        String url = MapUtils.getString(data, "url_mp4");
        // An empty url makes this a no-op, so callers need not check it first.
        if (!TextUtils.isEmpty(url)) {
            VideoPlayActivity.start(context, url);
        }
    }

    @JavascriptInterface
    public void getMore() {
    }

    @JavascriptInterface
    public void goNewsSource() {
        // JavaScript interface methods run on a bridge thread, not the UI thread. This method and
        // the ones below therefore only post a runnable that holds this object and the arguments.
        handler.post(new OpenSourceUrlRunnable(this));
    }

    @JavascriptInterface
    public void showBigPic(int index) {
        handler.post(new ShowPictureRunnable(this, index));
    }

    @JavascriptInterface
    public void requestImgLoading(int top, int bottom) {
        handler.post(new RequestRangeRunnable(this, top, bottom));
    }

    @JavascriptInterface
    public void goWeb(String url) {
        handler.post(new ReadyCheckRunnable(this, url));
    }

    @JavascriptInterface
    public void doAdAction(final int index) {
        handler.post(new AdOpenRunnable(this, index));
    }

    @JavascriptInterface
    public void toLink(final int index) {
        handler.post(new OpenLinkRunnable(this, index));
    }

    /**
     * A "doc" link opens another detail page by its "id". Any other type uses "href": a mailto
     * link becomes a send intent, and anything else, including a mailto that fails to parse, opens
     * HeadAdWebview with the URL under "PARAM_URL". A null or empty list does nothing.
     */
    @JavascriptInterface
    public void openLink(List<Map<String, Object>> links, int index) {
        if (links == null || links.size() <= 0) {
            return;
        }

        Map<String, Object> linkItem = links.get(index);

        String type = (String) linkItem.get("type");
        FragmentActivity activity = getHostActivity();
        if (activity == null) {
            return;
        }
        if ("borderLink".equals(type)) {
        }
        if ("doc".equals(type)) {
            String docId = (String) linkItem.get("id");
            if (!TextUtils.isEmpty(docId)) {
                InfoDetailsActivity.startByDocId(activity, docId);
            }
        } else {

            String link = (String) linkItem.get("href");
            String title = (String) linkItem.get("title");
            if (TextUtils.isEmpty(link)) {
                return;
            }

            if (link.startsWith("mailto:")) {
                try {
                    MailTo mailTo = MailTo.parse(link);
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    // With the message/rfc822 type, the chooser offers mail apps. The recipient,
                    // subject, cc and body are copied from the parsed link.
                    emailIntent.setType("message/rfc822");
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo.getTo()});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
                    emailIntent.putExtra(Intent.EXTRA_CC, mailTo.getCc());
                    emailIntent.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());
                    launchIntent(emailIntent);
                    return;
                } catch (Exception ignore) {
                    // an unparsable mailto link is opened in the web view below
                }
            }

            Intent openLink = new Intent(activity, HeadAdWebview.class);
            openLink.putExtra("PARAM_URL", link);

            launchIntent(openLink);
        }
    }

    /**
     * Starts the activity through the fragment, so a result is delivered back to the fragment.
     * Nothing is started while the fragment is detached.
     */
    void launchIntent(Intent intent) {
        FragmentActivity activity = getHostActivity();
        if (activity != null) {
            fragment.startActivity(intent);
        }
    }

    /**
     * The index counts every media item, but the photo viewer only lists pictures, so the index is
     * remapped. For example, with the list [image, video, image, image] and index 2, the pictures
     * are items 0, 2 and 3, and newIndex becomes 1. Index 1 would play the video instead, and an
     * index at or past the list size is ignored.
     */
    final void showPicture(int index, Map<String, Object> newsData) {
        boolean hasMultiplePhoto = MapUtils.getBoolean(newsData, "picnews",
                false);
        List<Map<String, Object>> imageList = InfoPageUtils
                .getAllMediaList(newsData);
        if (index < imageList.size()) {
            Map<String, Object> data = imageList.get(index);
            String type = MapUtils.getString(data, "media_type");
            if ("media_video".equals(type)) {
                playVideo(data);
            } else {
                List<Map<String, Object>> pictures = new ArrayList<Map<String, Object>>();
                int newIndex = -1;
                for (int i = 0; i < imageList.size(); i++) {
                    Map<String, Object> image = imageList.get(i);
                    // Video, app and topic items are left out of the viewer's list.
                    if ("media_video".equals(MapUtils.getString(image, "media_type"))
                            || "media_app".equals(MapUtils.getString(image, "media_type"))
                            || "media_topic".equals(MapUtils.getString(image, "media_type"))) {
                        continue;
                    }
                    pictures.add(image);
                    if (i == index) {
                        newIndex = pictures.size() - 1;
                    }
                }
                // newIndex stays -1 unless the item at index was kept, which this check enforces.
                if (!pictures.isEmpty() && newIndex >= 0
                        && newIndex < pictures.size()) {
                    showPhotoFragment(data, hasMultiplePhoto, pictures, newIndex);
                }
            }
        }
    }

    /**
     * Runs only while attached and only for items without a "photosetID". The viewer gets the
     * "src" of each picture in order, starting at newIndex.
     */
    private void showPhotoFragment(final Map<String, Object> data,
                                   Boolean hasMultiplePhoto, final List<Map<String, Object>> imageList,
                                   final int newIndex) {
        String url = (String) data.get("src");
        StringBuilder build = new StringBuilder(url);
        String photosetID = (String) data.get("photosetID");

        FragmentActivity activity = getHostActivity();
        if (activity != null) {

            if (TextUtils.isEmpty(photosetID) && imageList != null) {
                ArrayList<String> imageUrls = new ArrayList<String>();
                for (Map<String, Object> photo : imageList) {
                    String photoUrl = MapUtils.getString(photo, "src");
                    imageUrls.add(photoUrl);
                }
                FragmentManager manager = activity.getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                Fragment fragment = manager.findFragmentById(R.id.content_view);

                // With nothing in content_view, a new viewer is added. A detached fragment there
                // is reattached as it is, without the new URLs. In every case the transaction goes
                // on the back stack, so Back pops it.
                if (fragment == null) {
                    transaction.add(
                            R.id.content_view,
                            PhotoViewerFragment.newInstance(imageUrls, newIndex));
                } else if (fragment.isDetached()) {
                    transaction.attach(fragment);
                }

                transaction.addToBackStack(null);
                transaction.commit();
            }

        }
    }

    public void onProgressChanged(WebView view, int newProgress) {
        if (fragment != null) {
            // Acts only when loading reaches 100. It hides the overlay, then gives the page the
            // loader's image count and starts image loading. For example, a count of 5 runs
            // updateImgCount(5) then requestImgLoading(true), and a null loader sends 0.
            if (newProgress == 100) {
                InfoPageUtils.applyStateVisibility(fragment.getView(), 1);

                NeteaseWebView webView = findWebview();
                if (webView != null) {
                    webView.setOverlayVisible(false);
                    int count = imageHelper == null?0:imageHelper.getCount();
                    WebViewUtils.loadUrl(webView, "javascript:(function(){updateImgCount("+count+");requestImgLoading(true);})()");
                }
            }
        }
    }

    /**
     * The media list and big-picture flag are refreshed on every call. The ad listener is
     * registered only once until destroy resets pageShown.
     */
    public void showPage() {
        if (getHostActivity() != null) {
            // The picture flag and media list are refreshed on every call, even after the ad
            // listener is registered.
            if (imageHelper != null) {
                boolean hasMultiplePhoto = MapUtils.getBoolean(newsData, "picnews", false);
                imageHelper.setBigPicEnabled(hasMultiplePhoto);
                List<Map<String, Object>> imageList = InfoPageUtils.getAllMediaList(newsData);
                imageHelper.setMediaList(imageList);
            }

            if (!pageShown) {
                pageShown = true;
                AdUtils.addAdListener(getHostActivity(), topicId, AD_POSITIONS, this, true);
                // When ads are blocked, the slot is also fetched and prepared right after
                // registration.
                if (AdRenderer.isAdBlocked(getHostActivity())) {
                    AdSlot slot = AdUtils.getAd(getHostActivity(), topicId, AD_POSITIONS);
                    if (slot != null) {
                        slot.prepare();
                    }
                }
            }
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 with RESULT_OK is handled: images are reloaded and true tells the
        // caller the result was consumed. Every other result returns false.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            if (imageHelper != null)
                imageHelper.reloadAll();
            return true;
        }
        return false;
    }

    @JavascriptInterface
    public void reloadImg(int index) {
        // Posted like the other bridge callbacks, so the reload runs on the handler's thread.
        handler.post(new RequestLoadRunnable(this, index));
    }

}
