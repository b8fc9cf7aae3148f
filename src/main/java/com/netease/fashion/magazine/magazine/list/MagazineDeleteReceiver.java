/*
 * Handles the local MAGAZINE_DELETE broadcast by marking each listed magazine as not downloaded in
 * the fragment's downloadStatus map and redrawing the grid. It is registered with
 * LocalBroadcastManager in the fragment's onCreate and removed in onDestroy.
 */
package com.netease.fashion.magazine.magazine.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.fashion.magazine.R;
import com.netease.fashion.util.AdapterRefresher;

import java.util.List;

class MagazineDeleteReceiver extends BroadcastReceiver {

    final MagazineListFragment fragment;

    MagazineDeleteReceiver(MagazineListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.netease.fashion.magazine.action.MAGAZINE_DELETE".equals(action)) {
            List<String> deletedFiles = intent.getStringArrayListExtra("param_magazine_mids");
            for (String filename : deletedFiles) {
                // Each name is a key in the same map that DownloadCompleteReceiver writes
                // completion results into.
                fragment.downloadStatus.put(filename, false);
            }
            if (fragment.isAdded()) {
                AdapterRefresher.notifyAdapter(fragment.getView(), R.id.item_list);
            }
        }
    }

}
