/*
 * Refreshes the header pager whenever the grid reports that an item became visible, and ignores
 * hidden events. The fragment attaches it to its adapter in onViewCreated, and the reported view
 * goes straight to AdapterRefresher along with the head_pager id.
 */
package com.netease.fashion.magazine.magazine.list;

import android.view.View;

import com.netease.fashion.magazine.R;
import com.netease.fashion.util.AdapterRefresher;
import com.netease.fashion.view.pullrefresh.ItemVisibilityListener;

class VisibilityListener implements ItemVisibilityListener {

    final MagazineListFragment fragment;

    VisibilityListener(MagazineListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onVisibilityChanged(View view, boolean visible) {
        if (visible) {
            AdapterRefresher.notifyAdapter(view, R.id.head_pager);
        }
    }
}
