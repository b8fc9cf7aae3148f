/*
 * Broadcast receiver bound to one DownloadTabFragment. The download-complete action makes it call
 * loadMagazines with null, and every other action is ignored.
 */
package com.netease.fashion.magazine.magazine.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads both download pages when any download completes, so a finished magazine moves from the
 * in-progress page to the finished page.
 */
class DownloadStateListener extends BroadcastReceiver {

    final DownloadTabFragment fragment;

    DownloadStateListener(DownloadTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Checking the action stops other broadcasts sent to this receiver from reloading the
        // pages.
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            fragment.loadMagazines(null);
        }
    }
}
