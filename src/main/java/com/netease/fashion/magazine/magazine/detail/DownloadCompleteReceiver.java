package com.netease.fashion.magazine.magazine.detail;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.netease.fashion.magazine.magazine.download.MagazineDownloadManager;

import java.util.Map;

/**
 * Handles download-complete broadcasts for MagazineOnlineActivity. It holds the activity strongly,
 * so it must be unregistered along with it.
 */
class DownloadCompleteReceiver extends BroadcastReceiver {
    final MagazineOnlineActivity activity;

    DownloadCompleteReceiver(MagazineOnlineActivity theActivity) {
        activity = theActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            if (activity.pendingLoad) {
                // find the preference key whose stored download id matches
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                // Keys are searched in the preferences file named by magazineId. A missing
                // download id extra defaults to 0.
                SharedPreferences mainPrefs = activity.getSharedPreferences(activity.magazineId, Context.MODE_PRIVATE);

                String fileName = null;
                for (Map.Entry<String, ?> entry : mainPrefs.getAll().entrySet()) {
                    // Values are compared as strings, so a stored value of any type whose text
                    // equals the id matches. The first match wins.
                    if (entry.getValue().toString().equals(String.valueOf(downloadId))) {
                        fileName = entry.getKey();
                        break;
                    }
                }

                // Nothing is delivered when there is no listener or no key matched.
                if (activity.getInfoListener() != null && !TextUtils.isEmpty(fileName)) {
                    activity.getInfoListener().onFileDownloaded(fileName);
                }
            } else {
                // Without a pending load, a completed download dismisses the dialog, and the
                // magazine's own online download opens the magazine.
                activity.dismissDialog();
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                if (downloadId > 0 && downloadId == MagazineDownloadManager.getDownloadId(activity, activity.magazineId, true)) {
                    activity.handleDownloadFinished();
                }
            }
        }
    }
}
