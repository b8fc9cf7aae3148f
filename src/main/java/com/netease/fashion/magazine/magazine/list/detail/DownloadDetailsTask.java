/*
 * AsyncTask that turns the tracker's list of download ids into a long array. It asks
 * MagazineDownloadManager.getDownloadDetails for their details on a worker thread, then hands the
 * map to tracker.applyDownloadData on the main thread.
 */
package com.netease.fashion.magazine.magazine.list.detail;

import android.content.Context;
import android.os.AsyncTask;

import com.netease.fashion.magazine.magazine.download.MagazineDownloadManager;

import java.util.List;
import java.util.Map;

/**
 * Fetches details for the given download ids off the main thread and passes them to the tracker. A
 * null or empty id list yields null, which applyDownloadData ignores, so polling stops.
 */
class DownloadDetailsTask extends AsyncTask<Void, Void, Map<String, Object>> {
    DownloadDetailsTask(DownloadProgressTracker tracker, List<Long> ids) {
        // The context is copied from the tracker, so the tracker must already have one set.
        this.context = tracker.context;
        this.tracker = tracker;
        this.ids = ids;
    }

    private Context context;
    private List<Long> ids;
    private DownloadProgressTracker tracker;

    @Override
    protected Map<String, Object> doInBackground(Void... voids) {
        Map<String, Object> result;
        if (this.ids != null && !this.ids.isEmpty()) {
            long[] idArray = new long[this.ids.size()];
            for (int i = 0; i < this.ids.size(); i++) {
                // Each Long is unboxed, so the list must hold no null entries. Ids 7 and 9 become
                // the array {7, 9}, in list order.
                idArray[i] = this.ids.get(i).longValue();
            }
            result = MagazineDownloadManager.getDownloadDetails(this.context, idArray);
        } else {
            result = null;
        }
        return result;
    }

    @Override
    protected void onPostExecute(Map<String, Object> result) {
        // AsyncTask skips onPostExecute for cancelled tasks, so results from a load dropped by
        // cancelLoad never arrive here.
        this.tracker.applyDownloadData(result);
    }
}
