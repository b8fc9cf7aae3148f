/*
 * Runs one DownloadManager query for a single download id off the main thread and turns the row
 * into a percentage for its poller.
 */
package com.netease.fashion.magazine.magazine.detail;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.netease.fashion.util.DownloadHelper;

class DownloadProgressTask extends AsyncTask<Void, Integer, Integer> {
    Context appContext;
    private long downloadId;
    private DownloadProgressPoller poller;

    DownloadProgressTask(Context context, DownloadProgressPoller poller, long downloadId) {
        appContext = context.getApplicationContext();
        this.downloadId = downloadId;
        this.poller = poller;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // Stays -1 when the cursor is null, the row is missing, or the query throws, and the
        // poller treats -1 as failure.
        int result = -1;

        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        try {
            Cursor cursor = DownloadHelper.getDownloadManager(appContext).query(query);
            if (cursor != null) {
                cursor.moveToFirst();
                // The long cast keeps 100 * bytes from overflowing int. For example, 3,500,000 of
                // 7,000,000 bytes gives 50. A zero total throws and leaves -1; a total not yet known
                // (-1) gives 0, so polling goes on.
                result = (int) Math.max(0, 100 * (long) cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)) /
                        cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)));
                cursor.close();
            }
        } catch (Exception e) {
        }

        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // Runs on the main thread. A task cancelled through cancel(true) skips this method, so a
        // stopped poller is not rescheduled.
        poller.updateProgress(result);
    }
}
