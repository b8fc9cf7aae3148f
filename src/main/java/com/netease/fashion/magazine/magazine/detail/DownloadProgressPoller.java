/*
 * Polls a DownloadManager download's progress about once a second for a magazine detail screen.
 * Each run cancels any earlier query and starts a new DownloadProgressTask on the thread pool.
 * That task reports back through updateProgress, which either shows the percentage and reschedules
 * run, or, on failure or at 100, asks the screen to refresh its download state. The screen is held
 * weakly, so polling stops once it is gone.
 */
package com.netease.fashion.magazine.magazine.detail;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import java.lang.ref.WeakReference;

class DownloadProgressPoller implements Runnable {
    Context appContext;
    private long downloadId;
    private WeakReference<BaseMagazineDetail> detailRef;
    private DownloadProgressTask downloadTask;
    /**
     * Handler() binds to the looper of the thread that creates the poller, so build it on the main
     * thread.
     */
    private Handler handler = new Handler();

    DownloadProgressPoller(BaseMagazineDetail activity, long downloadId) {
        appContext = activity.getApplicationContext();
        this.downloadId = downloadId;
        detailRef = new WeakReference<BaseMagazineDetail>(activity);
    }

    void cancelTask() {
        if (downloadTask != null) {
            downloadTask.cancel(true);
            downloadTask = null;
        }
    }

    void updateProgress(int progress) {
        BaseMagazineDetail activity = null;
        if (detailRef != null) {
            activity = detailRef.get();
        }

        if (activity != null) {
            // A negative value means the query failed. Both that and 100 end polling and hand over
            // to refreshDownloadState instead of rescheduling.
            if (progress >= 0 && progress != 100) {
                activity.setDownloadProgress(progress);
                handler.postDelayed(this, 1000);
            } else {
                activity.refreshDownloadState();
            }
        }
    }

    void stop() {
        handler.removeCallbacks(this);
        cancelTask();
    }

    @Override
    public void run() {
        // Dropping any scheduled run first keeps a direct call from leaving a second timer queued.
        handler.removeCallbacks(this);
        cancelTask();
        downloadTask = new DownloadProgressTask(appContext, this, downloadId);
        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
