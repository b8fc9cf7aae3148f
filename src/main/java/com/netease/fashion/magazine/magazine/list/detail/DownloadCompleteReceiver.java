/*
 * Broadcast receiver bound to one MagazineDetailFragment. On the download-complete action it has
 * AdapterRefresher refresh the item_list adapter inside the fragment's view.
 */
package com.netease.fashion.magazine.magazine.list.detail;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.fashion.magazine.R;
import com.netease.fashion.util.AdapterRefresher;

/**
 * Redraws the releases grid when a download completes, so the finished cover swaps its progress
 * bar for the downloaded mark.
 */
class DownloadCompleteReceiver extends BroadcastReceiver {

    final MagazineDetailFragment fragment;

    DownloadCompleteReceiver(MagazineDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // isAdded stops broadcasts that arrive while the fragment is detached from reaching its
        // views.
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction()) && fragment.isAdded()) {
            AdapterRefresher.notifyAdapter(fragment.getView(), R.id.item_list);
        }
    }
}
