/*
 * Reader screen shared by the offline and online subclasses. It holds a page pager, a right-hand
 * drawer with a sticky-header thumbnail list, the action-bar menu and the offline download of the
 * magazine. onCreate reads the magazine id and the "MAP" extras, shows any download already
 * running and a random loading tip. A subclass then calls showMagazine with the parsed data, which
 * hides the cover and builds the pager and the thumbnail list. The downloadId field is shared
 * state: isDownloadNeeded reads it to decide both whether the menu's download item is visible and
 * whether the online guide is shown.
 */
package com.netease.fashion.magazine.magazine.detail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.fashion.magazine.R;
import com.netease.fashion.magazine.magazine.download.MagazineDownloadManager;
import com.netease.fashion.util.DownloadHelper;
import com.netease.fashion.util.MapUtils;
import com.netease.fashion.util.NetworkUtil;
import com.netease.fashion.util.PreferenceUtil;
import com.netease.fashion.util.StatsReporter;
import com.netease.fashion.view.ConfirmDialog;
import com.netease.fashion.view.ConfirmDialogListener;
import com.netease.fashion.view.CustomViewpager;
import com.netease.fashion.view.ToastHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView.OnStickyHeaderChangedListener;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView.OnStickyHeaderOffsetChangedListener;

/**
 * 处理的部分不同抽取在 子类中 com.netease.fashion.magazine.magazine.detail.MagazineFramentActivity[离线版]
 * com.netease.fashion.magazine.magazine.detail.MagazineOnlineActivity[在线版]
 */
public class BaseMagazineDetail extends ActionBarActivity implements View.OnClickListener, ConfirmDialogListener, OnStickyHeaderOffsetChangedListener, OnStickyHeaderChangedListener {

    /**
     * Package-private so that MagazineDrawerToggle can change its lock mode.
     */
    DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private CustomViewpager viewPager;
    private MagazinePagerAdapter pagerAdapter;
    private String magazineId;
    private Map<String, Object> magazineData;
    /**
     * Package-private so that ScrollToPositionTask can select a row. It is null until
     * setupStickyList runs and again after onDestroy.
     */
    StickyListHeadersListView stickyList;
    private List<Map<String, Object>> pageList;
    private MagazineThumbnailAdapter thumbnailAdapter;
    public ConfirmDialog dialog;
    private ScreenshotShareTask shareTask;
    /**
     * Offline download id taken from MagazineDownloadManager. It is reloaded only by
     * showDownloadProgress and checkAndDownload.
     */
    private long downloadId;
    private DownloadProgressPoller progressPoller;
    private ProgressBar progressBar;
    /**
     * The download request map from the intent. When the intent has no "MAP" it stays empty, and
     * onDownloadButtonClicked and onConfirm then do nothing.
     */
    private Map<String, Object> extras = new HashMap<String, Object>();
    /**
     * Kept so that stopLoadingGif can stop and recycle the drawable before it is replaced or the
     * activity is destroyed.
     */
    private GifDrawable loadingGif;

    /**
     * Attaches a listener that hides the text view once the fade-out ends, so the message leaves
     * no empty visible view behind.
     */
    private static void setFadeOutListener(Context context, final TextView textView, Animation animation) {
        animation.setAnimationListener(new FadeOutAnimationListener(context, textView));
    }

    /**
     * Any earlier dialog is dismissed first, so the dialog field refers only to the one on screen.
     * The activity is the listener, so the buttons lead to onConfirm or onCancel.
     */
    private void showAlertDialog(String title, String content, String confirm, String cancel){
        dismissDialog();
        dialog = new ConfirmDialog(this, title, content, confirm, cancel, getString(R.string.ensure));
        dialog.setListener(this);
        dialog.show();
    }

    void setDownloadProgress(int progress) {
        // progressBar is assigned only in onCreate, so calls made before that do nothing.
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    /**
     * Each guide is shown at most once because its preference flag is written as soon as it
     * appears. The online guide sits in the else branch, so a first-time reader never sees both
     * guides on one visit. The online guide also needs isDownloadNeeded to be true, and it flips
     * the action bar before showing.
     */
    private void showFirstAccessGuide() {
        if (!PreferenceUtil.getBoolean(this, "first_access_read", false)) {
            RelativeLayout guide = (RelativeLayout) findViewById(R.id.first_magazine_guide_container);
            guide.setVisibility(View.VISIBLE);
            ImageView close = (ImageView) findViewById(R.id.iv_close);
            close.setOnClickListener(this);
            guide.setOnClickListener(this);
            PreferenceUtil.putBoolean(this, "first_access_read", true);
        } else if (isDownloadNeeded() && !PreferenceUtil.getBoolean(this, "first_access_online_read", false)) {
            toggleActionBar();
            RelativeLayout guide = (RelativeLayout) findViewById(R.id.first_magazine_online_guide_container);
            guide.setVisibility(View.VISIBLE);
            ImageView close = (ImageView) findViewById(R.id.iv_close_online);
            close.setOnClickListener(this);
            guide.setOnClickListener(this);
            PreferenceUtil.putBoolean(this, "first_access_online_read", true);
        }
    }

    private void showRandomTip() {
        String[] tips = getResources().getStringArray(R.array.loading_tips);
        String[] desc = getResources().getStringArray(R.array.loading_desc);
        // The index is the random fraction scaled down to a whole number: with 5 tips and
        // Math.random() of 0.73 it is (int) 3.65 = 3. The same index is used for desc, so that
        // array needs at least as many entries as tips.
        int index = (int) (Math.random() * tips.length);
        TextView bigTip = (TextView) findViewById(R.id.big_tip_view);
        TextView smallTip = (TextView) findViewById(R.id.small_tip_view);
        bigTip.setText(tips[index]);
        smallTip.setText(desc[index]);
        showLoadingGif();
    }

    /**
     * Three outcomes. If the download is complete the bar is hidden. If
     * DownloadHelper.queryDownload(…, 3, null) returns true, the bar and a fading start message
     * are shown and a poller is started. In every other case the bar is hidden.
     */
    private void showDownloadProgress() {
        // This refreshes the shared downloadId field, which isDownloadNeeded and
        // onPrepareOptionsMenu read afterwards.
        downloadId = MagazineDownloadManager.getDownloadId(this, magazineId, false);
        if (MagazineDownloadManager.isDownloadComplete(this, magazineId, downloadId, false)) {
            progressBar.setVisibility(View.GONE);
        } else if (DownloadHelper.queryDownload(this, downloadId, 3, null)) {
            progressBar.setVisibility(View.VISIBLE);
            TextView tipView = (TextView) findViewById(R.id.download_msg);
            tipView.setVisibility(View.VISIBLE);
            tipView.setText(getString(R.string.msg_start_download));
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
            tipView.startAnimation(animation);
            setFadeOutListener(this, tipView, animation);

            progressPoller = new DownloadProgressPoller(this, downloadId);
            // The poller is started here and stopped in onDestroy.
            progressPoller.run();
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the progress bar. The "complete" message and a menu refresh follow only once
     * MagazineDownloadManager reports the download finished.
     */
    void refreshDownloadState() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        TextView msgView = (TextView) findViewById(R.id.download_msg);
        msgView.setVisibility(View.VISIBLE);
        // A fresh id is looked up here instead of trusting the stored downloadId field.
        long currentId = MagazineDownloadManager.getDownloadId(this, magazineId, false);
        if (MagazineDownloadManager.isDownloadComplete(this, magazineId, currentId, false)) {
            msgView.setText(getString(R.string.msg_download_complete));
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
            msgView.startAnimation(animation);
            setFadeOutListener(this, msgView, animation);

            // Makes onPrepareOptionsMenu run again, which hides the download item now that
            // isDownloadNeeded returns false.
            invalidateOptionsMenu();
        }
    }

    /**
     * The field is refreshed first so that isDownloadNeeded checks the current id. A download
     * already reported by queryDownload is not started a second time.
     */
    private void checkAndDownload() {
        this.downloadId = MagazineDownloadManager.getDownloadId(this, magazineId, false);
        if (isDownloadNeeded() && !DownloadHelper.queryDownload(this, downloadId, 3, null)) {
            onDownloadButtonClicked();
        }
    }
    /**
     * Flow of a download request. With empty extras nothing happens. With no network a long toast
     * is shown. On Wi-Fi the download starts at once. On another network the first attempt only
     * shows a confirm dialog, and the download then starts from onConfirm. Later attempts start
     * directly, because the flag is stored when the dialog appears, even if the user cancels it.
     */
    private void onDownloadButtonClicked() {
        if (!extras.isEmpty()){
            StatsReporter.logEvent(this, "click_download_inner");
            if (NetworkUtil.isNetworkConnected(this)) {
                if (NetworkUtil.isWifiConnected(this)) {
                    if (MagazineDownloadManager.startDownload(BaseMagazineDetail.this, extras, true, false)) {
                        ToastHelper.showToast(BaseMagazineDetail.this, R.string.msg_download_started, Toast.LENGTH_SHORT);
                        showDownloadProgress();
                    }
                } else {
                    //Show alert dialog
                    if (!PreferenceUtil.getBoolean(this, "first_click_download_no_wifi", false)) {
                        showAlertDialog(getString(R.string.msg_download_not_wifi_title), getString(R.string.msg_download_not_wifi), getString(R.string.download_continue), getString(R.string.cancel));
                        PreferenceUtil.putBoolean(this, "first_click_download_no_wifi", true);
                    } else if (MagazineDownloadManager.startDownload(BaseMagazineDetail.this, extras, true, false)) {
                        showDownloadProgress();
                        ToastHelper.showToast(BaseMagazineDetail.this, R.string.msg_download_started, Toast.LENGTH_SHORT);
                    }
                }
            } else {
                Toast.makeText(BaseMagazineDetail.this, getResources().getString(R.string.error_network_unreachable), Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * The field is cleared so that later calls, and showAlertDialog, do not dismiss the same
     * dialog twice.
     */
    void dismissDialog(){
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
    /**
     * Any running share task is cancelled first, so at most one runs. The thread-pool executor
     * lets it run alongside other AsyncTasks instead of queueing behind them.
     */
    private void startShareTask(){
        cancelShareTask();
        shareTask = new ScreenshotShareTask(this);
        shareTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    private void cancelShareTask(){
        if (shareTask != null) {
            shareTask.cancel(true);
            shareTask = null;
        }
    }
    /**
     * The previous drawable is stopped and recycled first. If building the GIF throws (an I/O
     * error, a missing native library or a missing class), loadingGif stays null and the image
     * view is cleared instead of showing a stale frame.
     */
    public void showLoadingGif() {
        stopLoadingGif();
        ImageView gifView = (ImageView) findViewById(R.id.iv_sweet_gif_view);
        TextView textView = (TextView) findViewById(R.id.tv_sweet_text_view);
        if (gifView.getVisibility() == View.GONE) {
            gifView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
        }
        try {
            loadingGif = new GifDrawable(getResources(), R.drawable.sweet_loading);
            loadingGif.setSpeed(2.5f);
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (UnsatisfiedLinkError ule) {
            ule.printStackTrace();
        } catch (NoClassDefFoundError ncdfe) {
            ncdfe.printStackTrace();
        }
        gifView.setImageDrawable(loadingGif);
    }
    public void setCurrentPage(int position) {
        if (viewPager != null) {
            // A negative index is clamped: -1 becomes page 0. The drawer is closed even when the
            // pager is null.
            position = Math.max(0, position);
            viewPager.setCurrentItem(position, false);
        }
        closeDrawer();
    }

    @Override
    public void onConfirm(ConfirmDialog dialog) {
        if (!extras.isEmpty()){
            MagazineDownloadManager.startDownload(BaseMagazineDetail.this, extras, true, false);
            showDownloadProgress();
        }
    }

    @Override
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {
        // The header fades as it is pushed: height 100 and offset 40 give alpha 0.6. This is float
        // division, so a zero height throws no exception.
        float ratio = (float) offset / header.getMeasuredHeight();
        header.setAlpha(1 - ratio);
    }

    @Override
    public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {
    }

    /**
     * Order matters. magazineData must be set before the adapter, because getVersion and
     * buildPageThumbnails read it. pageList must be built before setupStickyList, which hands it
     * to the thumbnail adapter.
     */
    public void showMagazine(Map<String, Object> data, boolean onlineRead) {
        hideInitialCover();
        this.magazineData = data;

        pagerAdapter = new MagazinePagerAdapter(getSupportFragmentManager(), magazineData, onlineRead, getVersion());
        viewPager.setAdapter(pagerAdapter);

        pageList = buildPageThumbnails(onlineRead);
        setupStickyList();
    }

    public void setPagingEnabled(boolean enabled) {
        if (viewPager != null) {
            viewPager.setPagingEnabled(enabled);
        }
    }

    /**
     * Returns an empty list when no data is loaded. Version 2 and above use each page's own
     * "thumbnail" path and title only the first entry. Older data use thumbnail/<i>.jpg and take
     * entry i's title from page i-1: pages [p0, p1, p2] give titles "封面", p0.recordTitle and
     * p1.recordTitle, with URIs …/mid/thumbnail/0.jpg to 2.jpg.
     */
    public List<Map<String, Object>> buildPageThumbnails(boolean onlineRead) {
        List<Map<String, Object>> pages = new ArrayList<Map<String, Object>>();
        if (magazineData != null) {
            List<Map<String, Object>> srcPages = MapUtils.getList(magazineData, "pages");
            if (getVersion() >= 2) {
                for (int i = 0; i < srcPages.size(); i++) {
                    Map<String, Object> thumbnailEntry = new HashMap<String, Object>();
                    Map<String, Object> page = srcPages.get(i);
                    String thumbnail = MapUtils.getString(page, "thumbnail");
                    String title = i == 0 ? "封面" : "";
                    String uri = MagazineFileHelper.getOpenBaseDir(this, onlineRead)
                            + "/" + magazineId + "/" + thumbnail;
                    thumbnailEntry.put("recordTitle", title);
                    thumbnailEntry.put("content_uri", uri);
                    pages.add(thumbnailEntry);
                }
            } else {
                for (int i = 0; i < srcPages.size(); i++) {
                    Map<String, Object> thumbnailEntry = new HashMap<String, Object>();
                    String title = (i == 0) ? "封面" : MapUtils.getString(srcPages.get(i - 1), "recordTitle");
                    String uri = MagazineFileHelper.getOpenBaseDir(this, onlineRead)
                            + "/" + magazineId + "/" + String.format("thumbnail/%d.jpg", i);
                    thumbnailEntry.put("content_uri", uri);
                    thumbnailEntry.put("recordTitle", title);
                    pages.add(thumbnailEntry);
                }
            }
        }

        return pages;
    }

    /**
     * Setting the field to null makes repeated calls do nothing, so both showLoadingGif and
     * onDestroy can call this.
     */
    public void stopLoadingGif() {
        if (loadingGif != null) {
            loadingGif.stop();
            loadingGif.recycle();
            loadingGif = null;
        }
    }

    @Override
    public void onCancel(ConfirmDialog dialog) {

    }

    /**
     * The placeholder is not stored in loadingGif, so stopLoadingGif never recycles it. If
     * decoding fails, the previous image and the text are left as they were.
     */
    public void showPlaceholderGif() {
        try {
            GifDrawable gif = new GifDrawable(getResources(), R.drawable.gif_placeholder);

            ImageView gifView = (ImageView) findViewById(R.id.iv_sweet_gif_view);
            gifView.setImageDrawable(gif);

            TextView textView = (TextView) findViewById(R.id.tv_sweet_text_view);
            textView.setVisibility(View.GONE);
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (UnsatisfiedLinkError ule) {
            ule.printStackTrace();
        } catch (NoClassDefFoundError ncdfe) {
            ncdfe.printStackTrace();
        }
    }

    /**
     * Uses the downloadId field, which is refreshed only by showDownloadProgress and
     * checkAndDownload.
     */
    public boolean isDownloadNeeded(){
        return !MagazineDownloadManager.isDownloadComplete(this, magazineId, downloadId, false);
    }

    /**
     * Every call also runs showFirstAccessGuide, and the preference flags keep each guide from
     * appearing again.
     */
    public void hideInitialCover() {
        findViewById(R.id.ll_initial_cover).setVisibility(View.GONE);
        showFirstAccessGuide();
    }

    public void toggleActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Only opening the bar logs "navigation_open". onCreate calls this once to flip the
            // bar's starting state.
            if (actionBar.isShowing()) {
                actionBar.hide();
            }else{
                actionBar.show();
                StatsReporter.logEvent(this, "navigation_open");
            }
        }
    }

    public void onShareClicked() {
        // Stops any running fade on the download message and hides it before the share task
        // starts.
        TextView tipView = (TextView) findViewById(R.id.download_msg);
        tipView.clearAnimation();
        tipView.setVisibility(View.GONE);

        StatsReporter.logEvent(BaseMagazineDetail.this, "click_share");
        startShareTask();
    }

    public Map<String, Object> getMagazineData() {
        return magazineData;
    }

    public void setupStickyList() {
        stickyList = (StickyListHeadersListView) findViewById(R.id.catalog_list);
        stickyList.setDivider((Drawable) null);
        // The activity is passed in as the click listener, so thumbnail taps reach onClick. The
        // listeners are attached before the adapter is set.
        thumbnailAdapter = new MagazineThumbnailAdapter(this, pageList, this);
        stickyList.setOnStickyHeaderOffsetChangedListener(this);
        stickyList.setOnStickyHeaderChangedListener(this);
        stickyList.setDrawingListUnderStickyHeader(true);
        stickyList.setAreHeadersSticky(true);
        stickyList.setAdapter(thumbnailAdapter);
    }

    public void closeDrawer() {
        if (drawerLayout != null)
            drawerLayout.closeDrawers();
    }

    /**
     * The meta version is read as a float and truncated: "2.0" gives 2 and "1.5" gives 1. A
     * missing or non-numeric value gives 0, which selects the legacy thumbnail layout in
     * buildPageThumbnails.
     */
    public int getVersion() {
        int version = 0;
        String meta = MapUtils.getString(MapUtils.getMap(magazineData, "meta"), "version");
        if (!TextUtils.isEmpty(meta)) {
            try {
                version = (int) Float.parseFloat(meta);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        }

        return version;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                RelativeLayout guide = (RelativeLayout) findViewById(R.id.first_magazine_guide_container);
                guide.setVisibility(View.GONE);
                break;
            case R.id.iv_close_online:
                RelativeLayout onlineGuide = (RelativeLayout) findViewById(R.id.first_magazine_online_guide_container);
                onlineGuide.setVisibility(View.GONE);
                break;
            case R.id.magazine_detail_grid_item_thumbnail:
                // The thumbnail's tag must hold its Integer page index. The adapter's current
                // position is updated so the highlight follows the pager.
                int position = (Integer) v.getTag();
                setCurrentPage(position);
                thumbnailAdapter.setCurrentPosition(position);
                thumbnailAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // progressBar must be found, and magazineId and extras read, before showDownloadProgress,
        // which uses all three.
        setContentView(R.layout.activity_magazine_detail);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Locked closed so an edge swipe cannot open the drawer. It opens only from the catalog
        // menu item, and MagazineDrawerToggle unlocks it while it is open.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        viewPager = (CustomViewpager) findViewById(R.id.pager);

        if (getIntent() != null) {
            magazineId = getIntent().getStringExtra("mid");
            // Opened with only "mid" (downloads list, notification), the empty map is kept.
            if (getIntent().hasExtra("MAP")) {
                // An unchecked cast of the serialized extra. It replaces the empty default map.
                extras = (Map<String, Object>) getIntent().getExtras().getSerializable("MAP");
            }
        }

        progressBar = (ProgressBar) findViewById(R.id.download_progress);
        showDownloadProgress();

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        // Flips the action bar from its starting state.
        toggleActionBar();

        drawerToggle = new MagazineDrawerToggle(this, this, drawerLayout,
                R.drawable.ic_drawer, 0, 0);
        // The toggle relocks the drawer each time it closes.
        drawerLayout.setDrawerListener(drawerToggle);
        showRandomTip();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_magazine, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Background work is stopped first. The view references are cleared and the GIF is
        // recycled before the framework tears the activity down.
        cancelShareTask();
        if (progressPoller != null) {
            progressPoller.stop();
        }

        dialog = null;
        viewPager = null;
        pagerAdapter = null;
        drawerToggle = null;
        stickyList = null;

        stopLoadingGif();

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item
                .getItemId()) {
            case R.id.item_download:
                // Starts a download only if one is needed and none is already under way.
                checkAndDownload();
                break;
            case R.id.item_catalog:
                // The scroll to the current page is posted to the list, so it runs on the UI
                // thread after the drawer-opening work already queued.
                toggleActionBar();
                drawerLayout.openDrawer(Gravity.RIGHT);
                int pageIndex = viewPager.getCurrentItem();
                stickyList.post(new ScrollToPositionTask(this, pageIndex));
                break;
            case R.id.item_share:
                onShareClicked();
                break;
            case android.R.id.home:
                finish();
                break;
            default:
                return super
                        .onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.item_download);
        if (item != null) {
            item.setVisible(isDownloadNeeded());
        }
        return super.onPrepareOptionsMenu(menu);
    }
}
