/*
 * Records whether a finished system download really completed in the fragment's downloadStatus
 * map, for downloads that map to a known magazine file name, and then redraws the grid if the
 * fragment is still added. The fragment registers it in onCreate and unregisters it in onDestroy,
 * so broadcasts can arrive while the view is gone.
 */
package com.netease.fashion.magazine.magazine.list;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.fashion.magazine.R;
import com.netease.fashion.magazine.magazine.DownloadFileNames;
import com.netease.fashion.magazine.magazine.download.MagazineDownloadManager;
import com.netease.fashion.util.AdapterRefresher;

class DownloadCompleteReceiver extends BroadcastReceiver {

    final MagazineListFragment fragment;

    DownloadCompleteReceiver(MagazineListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            // A missing extra yields the default 0, which the check below rejects, so an intent
            // without an id is ignored.
            long completeDownloadId =
                    intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            // Make sure that the downloadId is valid,
            // since this receiver gets every download complete broadcast
            if (completeDownloadId > 0) {
                String fileName = DownloadFileNames.getDownloadedFileName(context, completeDownloadId);
                // No file name is known for this id, so nothing is stored.
                if (!TextUtils.isEmpty(fileName)) {
                    boolean downloadComplete = MagazineDownloadManager.isDownloadComplete(context,
                            fileName, completeDownloadId, false);
                    // Keys are file names, the same keys MagazineDeleteReceiver resets to false
                    // and ReleaseListener fills from the server's download_status map.
                    fragment.downloadStatus.put(fileName, downloadComplete);
                    // The status is stored even when the fragment is not added; onResume notifies
                    // the grid again, so the change is still shown later.
                    if (fragment.isAdded()) {
                        AdapterRefresher.notifyAdapter(fragment.getView(), R.id.item_list);
                    }
                }
            }
        }

    }

}
