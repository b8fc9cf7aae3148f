/*
 * Offline reader: it logs the open event with the intent's "mid" and starts a MagazineLoadTask on
 * the thread pool. Destroying the activity cancels the task. Downloads, the pager and the drawer
 * all come from BaseMagazineDetail.
 */
package com.netease.fashion.magazine.magazine.detail;

import android.os.AsyncTask;
import android.os.Bundle;

import com.netease.fashion.util.StatsReporter;

/**
 * Magazine reader that loads the magazine content through {@link MagazineLoadTask}.
 *
 * @see BaseMagazineDetail
 * @see com.netease.fashion.magazine.magazine.detail.MagazineOnlineActivity
 */

public class MagazineFramentActivity extends BaseMagazineDetail {

    /**
     * A separate field from the base class's private id. It is filled from the same "mid" extra in
     * onCreate.
     */
    private String magazineId;
    private MagazineLoadTask loadTask;
    private int pageIndex = 0;

    /**
     * Any earlier task is cancelled first, so only one load runs at a time.
     */
    public void loadMagazine() {
        cancelMagazineLoad();
        loadTask = new MagazineLoadTask(this, magazineId);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void cancelMagazineLoad() {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate runs first, so the views and download state exist before loading
        // starts.
        super.onCreate(savedInstanceState);
        magazineId = getIntent().getStringExtra("mid");
        StatsReporter.logEventWithParam(MagazineFramentActivity.this, "magazine_open", magazineId);
        loadMagazine();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled after the base teardown. A task still running is stopped with interruption.
        cancelMagazineLoad();
    }
}
