/*
 * Online reader: it fetches the magazine through a separate online download before loading it.
 * onCreate takes "mid" from the "MAP" extras. If the online download is already complete, it loads
 * at once with MagazineOnlineLoadTask; otherwise it starts the download, or offers a try-again
 * button when that fails. A DownloadCompleteReceiver is registered only between onStart and
 * onStop. handleDownloadFinished either swaps in the placeholder and loads, or reports failure,
 * deletes the download and finishes. The pager and info listeners are set from outside, and
 * setCurrentPage reports each page change to the pager listener.
 */
package com.netease.fashion.magazine.magazine.detail;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.netease.fashion.magazine.R;
import com.netease.fashion.magazine.magazine.download.MagazineDownloadManager;
import com.netease.fashion.util.DownloadHelper;
import com.netease.fashion.util.MapUtils;
import com.netease.fashion.util.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Magazine reader that downloads the magazine content for online reading.
 *
 * @see BaseMagazineDetail
 * @see com.netease.fashion.magazine.magazine.detail.MagazineFramentActivity
 */
public class MagazineOnlineActivity extends BaseMagazineDetail implements View.OnClickListener {

    private MagazineOnlineLoadTask loadTask;

    @Override
    public void setCurrentPage(int position) {
        hideInitialCover();
        if (getPagerListener() != null)
            getPagerListener().onProgress(position);
        super.setCurrentPage(position);
    }

    public void setInfoListener(DownloadFinishedListener infoListener) {
        this.infoListener = infoListener;
    }

    public void setPagerListener(ProgressListener pagerListener) {
        this.pagerListener = pagerListener;
    }

    public void setPendingLoad(boolean flag) {
        this.pendingLoad = flag;
    }

    /**
     * On success the loading GIF becomes the placeholder and the content loads. On failure the
     * partial online download is deleted and the activity closes.
     */
    final void handleDownloadFinished(){
        long downloadId = MagazineDownloadManager.getDownloadId(this, magazineId, true);
        if (MagazineDownloadManager.isDownloadComplete(this, magazineId, downloadId, true)){
            stopLoadingGif();
            showPlaceholderGif();
            loadMagazine();
        }else {
            Toast.makeText(this, getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
            MagazineDownloadManager.deleteDownload(MagazineOnlineActivity.this, magazineId, true);
            finish();
        }
    }

    /**
     * Any earlier load is cancelled first, so only one task runs.
     */
    public void loadMagazine() {
        cancelMagazineLoad();
        loadTask = new MagazineOnlineLoadTask(this, magazineId);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void cancelMagazineLoad() {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    public void cancelOnlineDownload() {
        //取消在线下载
        long downloadId = MagazineDownloadManager.getDownloadId(this, magazineId, true);
        if (MagazineDownloadManager.loadDownloadInfo(this, magazineId, downloadId, null)) {
            MagazineDownloadManager.cancelDownloads(this, new long[]{downloadId});
        }
    }

    /**
     * Null or empty extras do nothing. This starts the online download, with flags (false, true)
     * where the offline path in the base class passes (true, false). If it does not start, the GIF
     * is replaced by a try-again button, and a toast is added only when there is no network.
     */
    private void showOfflineFallback(Map<String, Object> extras) {
        if (extras != null && !extras.isEmpty()) {
            setPendingLoad(false);
            if (!MagazineDownloadManager.startDownload(this, extras, false, true)) {
                stopLoadingGif();
                ImageView gif = (ImageView) findViewById(R.id.iv_sweet_gif_view);
                gif.setVisibility(View.GONE);
                ImageView tryAgain = (ImageView) findViewById(R.id.bt_try_again);
                tryAgain.setVisibility(View.VISIBLE);
                tryAgain.setOnClickListener(this);

                if (!NetworkUtil.isNetworkConnected(this)) {
                    Toast.makeText(MagazineOnlineActivity.this, getResources().getString(R.string.error_network_unreachable), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Replaced in onCreate by the intent's "MAP" extra. The try-again button reuses it.
     */
    private Map<String, Object> extras = new HashMap<String, Object>();
    private ProgressListener pagerListener;
    private DownloadFinishedListener infoListener;
    String magazineId;
    /**
     * Registered in onStart and unregistered in onStop, so download-complete events arrive only
     * while the activity is started.
     */
    private DownloadCompleteReceiver listener = new DownloadCompleteReceiver(this);
    /**
     * Cleared by showOfflineFallback whenever it starts a download attempt.
     */
    boolean pendingLoad = false;

    public String getMagazineId() {
        return magazineId;
    }

    @Override
    public void onClick(View view) {
        // The base handler runs first, so the guide close buttons and thumbnail taps keep working.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.bt_try_again:
                // Hides the button, restarts the loading GIF and retries the same download.
                view.setVisibility(View.GONE);
                showLoadingGif();
                showOfflineFallback(extras);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            extras = (Map<String, Object>) getIntent().getExtras().getSerializable("MAP");
        }
        // The id comes from the "MAP" extras, not from the intent's own "mid" extra that the base
        // class reads.
        magazineId = MapUtils.getString(extras, "mid");
        long downloadId = MagazineDownloadManager.getDownloadId(this, magazineId, true);
        if (MagazineDownloadManager.isDownloadComplete(this, magazineId, downloadId, true)) {
            loadMagazine();
        } else {
            showOfflineFallback(extras);
        }
    }

    @Override
    protected void onDestroy() {
        // The online download and the load task are cancelled before the base class releases its
        // resources.
        cancelOnlineDownload();
        cancelMagazineLoad();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        DownloadHelper.registerCompleteReceiver(this, listener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        DownloadHelper.unregisterCompleteReceiver(this, listener);
    }

    public ProgressListener getPagerListener() {
        return pagerListener;
    }

    public DownloadFinishedListener getInfoListener() {
        return infoListener;
    }
}
