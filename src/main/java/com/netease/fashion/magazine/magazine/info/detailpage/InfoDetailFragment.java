/*
 * Shows one magazine article in a WebView beneath a header image and keeps its favourite flag in
 * step with either the server or a local content provider. onViewCreated binds the views and
 * starts fetchArticle. showArticle takes the article map, configures the WebView, builds a
 * NewsPageJS, loads the page and calls bindHeaderViews to start the header and blurred thumbnail
 * downloads. article.collected holds the favourite flag: readArguments seeds it,
 * CollectStatusListener and onCollectResult update it, and onPrepareOptionsMenu draws it.
 * onDestroyView saves the scroll offset, and onFinished restores it.
 */
package com.netease.fashion.magazine.magazine.info.detailpage;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.netease.fashion.base.BaseFragment;
import com.netease.fashion.magazine.R;
import com.netease.fashion.magazine.db.BaseContentProvider;
import com.netease.fashion.magazine.magazine.info.InfoDateFormatter;
import com.netease.fashion.magazine.magazine.info.collect.CollectAction;
import com.netease.fashion.magazine.magazine.info.collect.CollectActionTask;
import com.netease.fashion.magazine.magazine.info.collect.StarListApi;
import com.netease.fashion.magazine.pc.account.AccountManager;
import com.netease.fashion.magazine.web.WebViewUtils;
import com.netease.fashion.util.DeviceUtil;
import com.netease.fashion.util.MapUtils;
import com.netease.fashion.util.NetworkUtil;
import com.netease.fashion.util.ShareUtil;
import com.netease.fashion.util.StatsReporter;
import com.netease.fashion.util.VolleyHelper;
import com.netease.fashion.util.app.AppCache;
import com.netease.fashion.util.request.BitmapRequest;
import com.netease.fashion.util.request.ScaledBitmapRequest;
import com.netease.fashion.view.PullToFlipFrameLayout;
import com.netease.fashion.view.RatioImageView;
import com.netease.fashion.view.ToastHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InfoDetailFragment extends BaseFragment implements PageFinishedCallback {
    
    /**
     * Shared page state. The listener classes in this package read and write its fields directly;
     * for example, CollectStatusListener sets collected.
     */
    ArticleData article = new ArticleData();
    /**
     * Header height in pixels, set in onViewCreated as screen width times the cover aspect ratio.
     * showArticle turns it into the page's top padding, and ScrollVisibilityListener compares the
     * scroll offset against it.
     */
    int scrollThreshold = 0;
    int screenHeight = 0;
    /**
     * Bridge object for the current page. It is null until the first showArticle and is replaced
     * on each later call; DetailChromeClient and onActivityResult forward to it only when it is
     * set.
     */
    NewsPageJS newsPageJs;

    /**
     * Bound in onViewCreated. The bitmap listeners write into headerImage and thumbImage,
     * ScrollVisibilityListener toggles titleBar, and ScrollOffsetListener moves contentView.
     */
    RatioImageView headerImage;
    ImageView thumbImage;
    View titleBar;
    View contentView;

    /**
     * This article's row in the caller's list, sent back as param_cursor. It stays -1 only when
     * there are no arguments, because Bundle.getInt gives 0 for a missing key.
     */
    private int cursorPosition = -1;

    /**
     * Runs the local favourite operations. It is created in onCreate, and its tokens 102 (insert),
     * 103 (delete) and 104 (query) are cancelled in onDestroy.
     */
    private FavoriteQueryHandler mQueryHandler;

    /**
     * Built once with the field, so the same instance is added in onStart and removed in onStop.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener = new ScrollVisibilityListener(this);

    /**
     * A null WebView is tolerated because getWebView returns null once the fragment has no view.
     */
    private void configureWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        // Clearing the cache together with LOAD_NO_CACHE makes each load fetch the page afresh
        // instead of reusing the WebView cache.
        webView.clearCache(true);
        webView.setFocusable(false);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setJavaScriptEnabled(true);
        // Page images are pushed in as local file paths.
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.refreshDrawableState();
        webView.setBackgroundColor(0xfafafa);

        // Both clients are created anew on every call and hold this fragment, so progress reaches
        // newsPageJs and the end of loading switches the state view.
        webView.setWebChromeClient(new DetailChromeClient(this));
        webView.setWebViewClient(new DetailWebViewClient(this));
        
        final int sdkVersion = DeviceUtil.getSdkVersion();
        
        // Only on API level 13 and below does a long click go to WebLongClickListener; newer
        // levels keep the WebView's own long-click handling.
        if (sdkVersion <= 13) {
            webView.setOnLongClickListener(new WebLongClickListener(this));
        }
    }

    /**
     * Returns early when the view is gone, so nothing is touched after onDestroyView.
     */
    void showArticle(Map<String, Object> content) {
        NeteaseWebView webView = getWebView();
        if (webView == null) {
            return;
        }
                
        this.article.title = MapUtils.getString(content, "title");
        this.article.digest = MapUtils.getString(content, "digest");
        // The map is kept by reference, so the padding entry below is also added to the caller's
        // map.
        this.article.data = content;

        // The padding is in density-independent units so the body starts below the header: a 648
        // px threshold at density 3.0 gives 216. It reads scrollThreshold, which is 0 until
        // onViewCreated sets it.
        this.article.data.put("param_body_paddingtop", (int)(this.scrollThreshold / DeviceUtil.getDensity(getActivity())));

        // Reports the docid as RESULT_OK. The Activity keeps only the last setResult, so a later
        // finishWithResult replaces this intent.
        setDocIdResult();

        // The old bridge is destroyed before a new one is made, so a reload leaves only one live
        // NewsPageJS.
        if (this.newsPageJs != null) {
            this.newsPageJs.destroy();
            this.newsPageJs = null;
        }
        
        // Settings and clients are applied before NewsPageJS is built and before the page URL is
        // loaded.
        webView.setDimmed(false);
        configureWebView(webView);

        this.newsPageJs = new NewsPageJS(this, this.article.data);

        this.newsPageJs.showPage();

        String url = InfoPageUtils.getInfoPageUrl(getActivity());
        WebViewUtils.loadUrl(webView, url);

        // Must run after article.data is set, because the header falls back to its first image and
        // reads source and ptime from it.
        bindHeaderViews();
    }

    /**
     * The flag is inverted. When false, the result is RESULT_OK with cursorPosition. When true,
     * it is RESULT_CANCELED. Callers pass article.collected.
     */
    private void finishWithResult(boolean collected) {
        if (!collected) {
            Intent data = new Intent();
            data.putExtra("param_cursor", cursorPosition);
            getActivity().setResult(Activity.RESULT_OK, data);
        } else {
            getActivity().setResult(Activity.RESULT_CANCELED);
        }
    }

    /**
     * Called with the outcome of a local insert or delete; the result tells the favourites list
     * whether to drop the row.
     */
    void setFavoriteStatus(boolean collected) {
        // Skipped when the fragment is detached, since setResult needs the Activity.
        if (getActivity() != null) {
            finishWithResult(collected);
        }
    }

    /**
     * Copies the launch arguments into article. It is called from onCreate, before any view
     * exists.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            this.article.docId = args.getString("docid");
            this.article.lastModify = args.getString("lmodify");
            this.article.url = args.getString("url");
            this.article.title = args.getString("title");
            this.article.digest = args.getString("digest");
            this.article.headerImageUrl = args.getString("header_img_url");
            this.article.collected = args.getBoolean("param_is_collected", false);
            cursorPosition = args.getInt("param_cursor");
        }
        
        // A missing or empty digest falls back to the digest in article.data; the share action
        // sends this digest.
        if (TextUtils.isEmpty(this.article.digest)) {
            this.article.digest = MapUtils.getString(this.article.data, "digest");
        }
    }

    /**
     * When logged in and online, it asks the server and parses the reply in CollectStatusListener.
     * Otherwise it queries the local favourites table by docid under token 104, which onDestroy
     * cancels.
     */
    final void checkCollectStatus() {
        if (AccountManager.isLoggedIn(getActivity()) && NetworkUtil.isNetworkConnected(getActivity())) {
            final String STAR_EXIST = "http://api.magazine.example/mag/api/star/exist/%s";
            
            // The %s slot takes a signature that StarListApi.createSign builds from the docid, not
            // the raw docid.
            String url = String.format(STAR_EXIST, StarListApi.createSign(getActivity(), this.article.docId));
            StringRequest request = new StringRequest(url, new CollectStatusListener(this), new CollectErrorListener(this));
            
            VolleyHelper.getRequestQueue(getActivity()).add(request);
        } else {
            Uri uri = BaseContentProvider.buildUri("information_collect");
            String where = "info_doc_id=?";
            String[] selectionArgs = {this.article.docId};
            mQueryHandler.startQuery(104, null, uri, null, where, selectionArgs, null);
        }
    }

    /**
     * Sets state 0 before queuing the request; DetailWebViewClient later sets state 1, or
     * ArticleErrorListener sets state 2. RetryClickListener calls this method again.
     */
    final void fetchArticle() {
        InfoPageUtils.applyStateVisibility(getView(), 0);

        String url = String.format("http://content.magazine.example/nc/article/%s/%s.html", this.article.docId, "full");
        DetailPageRequest request = new DetailPageRequest(getActivity(), this.article.docId, url, new DetailPageListener(this), new ArticleErrorListener(this));
        VolleyHelper.getRequestQueue(getActivity()).add(request);
    }

    private void cleanup() {

    }

    /**
     * Takes the docid from the arguments rather than article.docId, and does nothing if either the
     * Activity or the arguments are missing.
     */
    private void setDocIdResult() {
        Activity activity = getActivity();
        Bundle args = getArguments();
        if (activity != null && args != null) {
            Intent intent = new Intent();
            intent.putExtra("docid", args.getString("docid"));
            activity.setResult(Activity.RESULT_OK, intent);
        }
    }

    /**
     * Handles the outcome of a server-side add or remove. On success, article.collected is set to
     * match the action; on failure, it is left as it was. A toast reports which case happened, and
     * any other action changes nothing and shows no toast. The menu is always invalidated and the
     * Activity result refreshed from the flag.
     */
    public void onCollectResult(Pair<Boolean,String> result, CollectAction action) {
        if (result.first) {
            if (action == CollectAction.ADD) {
                this.article.collected = true;
                ToastHelper.showToast(getActivity(), R.string.popup_favorite_hint_success, Toast.LENGTH_SHORT);
            } else if (action == CollectAction.REMOVE) {
                this.article.collected = false;
                ToastHelper.showToast(getActivity(), R.string.popup_info_remove_favorite_hint_success, Toast.LENGTH_SHORT);
            }
        } else {
            if (action == CollectAction.ADD) {
                ToastHelper.showToast(getActivity(), R.string.popup_favorite_hint_fail, Toast.LENGTH_SHORT);
            } else if (action == CollectAction.REMOVE) {
                ToastHelper.showToast(getActivity(), R.string.popup_info_remove_favorite_hint_fail, Toast.LENGTH_SHORT);
            }
        }
        getActivity().invalidateOptionsMenu();
        
        finishWithResult(this.article.collected);
    }

    /**
     * Looks the WebView up in the current view on every call, and returns null whenever the
     * fragment has no view.
     */
    public NeteaseWebView getWebView() {
        View v = getView();
        if (v == null) {
            return null;
        }
        return (NeteaseWebView) v.findViewById(R.id.detail_webview);
    }

    /**
     * Starts two downloads from the same URL: the full image into headerImage, and a scaled,
     * blurred copy into thumbImage. It then fills in the title and the source-and-time line.
     */
    public void bindHeaderViews() {
        View rootView = getView();
        if (rootView == null) {
            return;
        }
        this.headerImage.setAspectRatio(InfoDateFormatter.getCoverAspectRatio());

        // Launches by docid carry no header image; the article's first picture stands in.
        List<Map<String, Object>> images = MapUtils.getList(this.article.data, "img");
        if (TextUtils.isEmpty(this.article.headerImageUrl) && images != null && !images.isEmpty()) {
            this.article.headerImageUrl = MapUtils.getString(images.get(0), "src");
        }
        // With no URL from either the arguments or the article's images, no download starts and
        // both image views keep their current content.
        if (!TextUtils.isEmpty(this.article.headerImageUrl)) {
            BitmapRequest headerRequest = 
                    new BitmapRequest(getActivity(), 
                            this.article.headerImageUrl, 
                            new HeaderBitmapListener(this), 
                            null, 
                            10.0f);
        
            VolleyHelper.getRequestQueue(getActivity()).add(headerRequest);
        
            ScaledBitmapRequest thumbRequest = 
                    new ScaledBitmapRequest(this.article.headerImageUrl, 
                            80,
                            DeviceUtil.getScreenWidth(getActivity()),
                            DeviceUtil.getScreenHeight(getActivity()),
                            new ThumbBitmapListener(this),
                            new ClipErrorListener(this));
        
            thumbRequest.setBlur(getActivity(), true, 10.0f);
            VolleyHelper.getRequestQueue(getActivity()).add(thumbRequest);
        }

        RatioImageView subImageView = (RatioImageView)getView().findViewById(R.id.detail_webview_sub_img);
        subImageView.setAspectRatio(InfoDateFormatter.getCoverAspectRatio());

        TextView titleView = (TextView) getView().findViewById(R.id.detail_webview_title);
        titleView.setText(this.article.title);

        String source = MapUtils.getString(this.article.data, "source");
        // Long sources are cut to 15 characters: a 20-character name keeps its first 13 plus "..".
        if (source.length() > 15) {
            source =  source.substring(0, 13) + "..";
        }

        // ptime is parsed as yyyy-MM-dd HH:mm:ss, and the same formatter is switched to MM-dd
        // HH:mm for display. On a ParseException, the raw string is shown unchanged.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = MapUtils.getString(this.article.data, "ptime");
        Date date;
        try {
            date = formatter.parse(dateString);
            formatter.applyPattern("MM-dd HH:mm");
            dateString = formatter.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Four non-breaking spaces keep the gap between source and time from collapsing or
        // breaking across lines.
        String text = source + "\u00A0\u00A0\u00A0\u00A0" + dateString;

        TextView sourceTimeView = (TextView) getView().findViewById(R.id.detail_webview_source_time);
        sourceTimeView.setText(text);
    }

    /**
     * Restores the vertical scroll that onDestroyView saved, but only when the saved docid matches
     * this article, ignoring letter case. posy defaults to 0 when absent.
     */
    @Override
    public void onFinished() {

        @SuppressWarnings("unchecked")
        Map<String, Object> browseInfo = (Map<String, Object>)AppCache.get(this.getActivity(), "newspage_browse_info");

        String docid = MapUtils.getString(browseInfo, "newspage_docid");
        int posy = MapUtils.getInt(browseInfo, "newspage_position_y", 0);

        if (!TextUtils.isEmpty(docid) && docid.equalsIgnoreCase(this.article.docId)) {
            if (getWebView() != null) {
                getWebView().scrollTo(0, posy);
            }
        }
    }

    /**
     * NewsPageJS sees activity results first. A true return means it consumed the result, and the
     * fragment's default handling is skipped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.newsPageJs != null) {
            if (this.newsPageJs.onActivityResult(requestCode, resultCode, data)) {
                return;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu and onPrepareOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
        readArguments();
        
        // Must exist before checkCollectStatus or the collect menu item runs, since both use it
        // without a null check.
        mQueryHandler = new FavoriteQueryHandler(this, getActivity().getContentResolver());
        
        StatsReporter.logEvent(getActivity(), "info_open");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first leaves the menu with only the items from R.menu.detail.
        menu.clear();
        inflater.inflate(R.menu.detail, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_detail, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // Pending local favourite operations are cancelled by token so queued ones don't run for a
        // destroyed fragment.
        mQueryHandler.cancelOperation(103);
        mQueryHandler.cancelOperation(102);
        mQueryHandler.cancelOperation(104);
    }

    @Override
    public void onDestroyView() {
        WebView webView = getWebView();
        if (webView != null) {
            // Content height is scaled to pixels so it can be compared with the view height and
            // the scroll offset.
            int webContentHeight = (int)(webView.getContentHeight() * webView.getScale());
            int webViewHeight = webView.getHeight();

            // With a 1000 px view, content 10000 and y 4000 is saved. y 9500 is past 10000 − 1000,
            // and content 3000 is under five heights, so both of those cases clear any saved entry
            // for this docid instead.
            int y = webView.getScrollY();

            // Remember the scroll position only for long pages (at least five view heights)
            if (y > webContentHeight - webViewHeight || webContentHeight < webViewHeight * 5) {
                // Only this article's entry is removed; an entry saved for another docid stays.
                String docid = MapUtils.getString((Map<String, Object>)AppCache.get(this.getActivity(), "newspage_browse_info"), "newspage_docid");

                if (!TextUtils.isEmpty(docid) && docid.equalsIgnoreCase(this.article.docId)) {
                    AppCache.remove(this.getActivity(), "newspage_browse_info");
                }
            } else {
                // Replaces any saved entry, so only one article's scroll position is kept at a
                // time.
                Map<String, Object>map = new HashMap<String, Object>();
                map.put("newspage_docid", this.article.docId);
                map.put("newspage_position_y", y);
                AppCache.put(this.getActivity(), "newspage_browse_info", map);
            }
        }

        super.onDestroyView();

        cleanup();

        // newsPageJs is destroyed before the WebView it works with.
        if (this.newsPageJs != null) {
            this.newsPageJs.destroy();
        }

        // The WebView is looked up again and detached from its parent before destroy(). JavaScript
        // is switched off first so no script runs during teardown.
        webView = getWebView();
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.removeAllViews();
            webView.getSettings().setJavaScriptEnabled(false);

            webView.destroyDrawingCache();
            webView.destroy();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        
        switch (item.getItemId()) {
        case android.R.id.home:
            getActivity().finish();
            
            handled = true;
            break;
            
        // 收藏
        case R.id.menu_item_collect:       
            // When logged out, favourites live only in the local table, so a tap deletes under
            // token 103 or inserts under token 102.
            if (!AccountManager.isLoggedIn(getActivity())) {
                if (this.article.collected) {
                    Uri uri = BaseContentProvider.buildUri("information_collect");
                    String where = "info_doc_id=?";
                    String[] whereArgs = {this.article.docId};
                    
                    mQueryHandler.startDelete(103, null, uri, where, whereArgs);
                } else {
                    Uri uri = BaseContentProvider.buildUriWithId("information_collect", 4);
                    ContentValues values = new ContentValues();
                    values.put("info_doc_id", this.article.docId);
                    values.put("info_imgsrc", this.article.headerImageUrl);
                    values.put("info_lmodify", this.article.lastModify);
                    values.put("info_title", this.article.title);
                    // The collect time is stored as a string of epoch milliseconds.
                    values.put("info_collect_time", String.valueOf(System.currentTimeMillis()));
                    mQueryHandler.startInsert(102, null, uri, values);
                }
            } else {
                // When logged in, the server call runs on the thread-pool executor, so it doesn't
                // wait behind other AsyncTasks on the serial default.
                CollectAction action = this.article.collected ? CollectAction.REMOVE : CollectAction.ADD;
                CollectActionTask task = new CollectActionTask(getActivity(), this, action);
                String params[] = {this.article.docId, this.article.headerImageUrl, this.article.title}; // docId, imageUrl, title
                
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
            }
            
            // article.collected still holds the state from before this tap, so the event is logged
            // only for adds.
            if (!this.article.collected) {
                StatsReporter.logEvent(getActivity(), "info_collect");
            }

            handled = true;
            break;
        case R.id.menu_item_share:
            // 分享
            StatsReporter.logEvent(getActivity(), "info_share");
            ShareUtil.shareContent(getActivity(), this.article.title, this.article.digest, this.article.headerImageUrl, 
                    String.format("http://share.magazine.example/special/0034073A/wechat_article.html?fromApp=fashionmagzine&docid=%s", this.article.docId));
            handled = true;
            break;
        default:
            handled = super.onOptionsItemSelected(item);
        }
        
        return handled;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The icon follows article.collected; each invalidateOptionsMenu call leads back here.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem collectMenuItem = menu.findItem(R.id.menu_item_collect);
        if (collectMenuItem != null) {
            if (this.article.collected) {
                collectMenuItem.setIcon(R.drawable.titlebar_collect_selected);
            } else {
                collectMenuItem.setIcon(R.drawable.titlebar_collect_normal);
            }
        }
    }

    /**
     * The pre-draw listener is added here and removed in onStop, so it runs only while the
     * fragment is started. Both calls assume the WebView exists.
     */
    @Override
    public void onStart() {
        super.onStart();
        getWebView().getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        getWebView().getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.state_retry).setOnClickListener(new RetryClickListener(this));

        // The request starts before the fields below are set. showArticle reads scrollThreshold,
        // and the bitmap listeners use headerImage and thumbImage, all assigned further down.
        fetchArticle();

        final NeteaseWebView webView = getWebView();
        // Registers this fragment, a PageFinishedCallback, as the WebView's content listener so
        // that onFinished can restore the scroll.
        webView.setContentListener(this);

        // For example, a 1080 px wide screen at an aspect ratio of 0.6 gives 648.
        this.scrollThreshold = (int)(DeviceUtil.getScreenWidth(getActivity()) * InfoDateFormatter.getCoverAspectRatio());
        this.screenHeight = DeviceUtil.getScreenHeight(getActivity());

        this.thumbImage = (ImageView) view.findViewById(R.id.detail_header_background);
        this.titleBar = view.findViewById(R.id.detail_title_bar);
        this.contentView = view.findViewById(R.id.detail_content);
        this.headerImage = (RatioImageView) view.findViewById(R.id.detail_webview_main_img);

        // Set progress bar color
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_indicator);
        progressBar.getIndeterminateDrawable().setColorFilter(0xffff0084, PorterDuff.Mode.SRC_IN);

        // ScrollOffsetListener shifts contentView by each scroll step of the WebView.
        getWebView()
        .setScrollListener(new ScrollOffsetListener(this));

        PullToFlipFrameLayout refreshView = (PullToFlipFrameLayout) view.findViewById(R.id.detail_refreshable_area);
        // Page flipping needs the hosting InfoDetailsActivity; the cast throws ClassCastException
        // under any other Activity.
        if (((InfoDetailsActivity)getActivity()).isPageFlip()) {
            refreshView.setOnRefreshListener(new PageFlipRefreshListener(this, refreshView));
            Cursor cursor = ((InfoDetailsActivity)getActivity()).getCursor();

            // Set the title of refresh view when pull down
            String pullDownLabel;
            // On the cursor's first row, the pull-down label is info_first_page; a null cursor
            // counts as not first.
            if (cursor != null && cursor.isFirst()) {
                pullDownLabel = getString(R.string.info_first_page);
            } else {
                pullDownLabel = getString(R.string.info_pull_to_previous_page);
            }

            // getLoadingLayoutProxy(true, false) addresses only the pull-down header, so its pull,
            // refreshing and release states all show one label.
            ILoadingLayout downLabel = refreshView.getLoadingLayoutProxy(true, false);
            downLabel.setPullLabel(pullDownLabel);
            downLabel.setRefreshingLabel(pullDownLabel);
            downLabel.setReleaseLabel(pullDownLabel);

            // Set the title of refresh view when pull up
            String pullUpLabel;
            if (cursor != null && cursor.isLast()) {
                pullUpLabel = getString(R.string.info_last_page);
            } else {
                pullUpLabel = getString(R.string.info_pull_to_next_page);
            }

            // The pull-up footer is set the same way, with info_last_page on the cursor's last
            // row.
            ILoadingLayout upLabel = refreshView.getLoadingLayoutProxy(false, true);
            upLabel.setPullLabel(pullUpLabel);
            upLabel.setRefreshingLabel(pullUpLabel);
            upLabel.setReleaseLabel(pullUpLabel);
        } else {
            // forbidden pull refresh
            refreshView.setMode(PullToRefreshBase.Mode.DISABLED);

        }
    }

}
