/*
 * Turns pull gestures on the detail page into page flips. Pulling down asks InfoDetailsActivity
 * for the previous article, and pulling up asks for the next. The pull state then ends right away
 * so the layout springs back. Each callback does nothing once the fragment has no Activity, and
 * onViewCreated installs the listener only in page-flip mode.
 */
package com.netease.fashion.magazine.magazine.info.detailpage;

import android.widget.FrameLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.netease.fashion.view.PullToFlipFrameLayout;

class PageFlipRefreshListener implements PullToRefreshBase.OnRefreshListener2<FrameLayout> {
    final InfoDetailFragment fragment;
    final PullToFlipFrameLayout layout;
    
    PageFlipRefreshListener(InfoDetailFragment fragment, PullToFlipFrameLayout layout) {
        this.fragment = fragment;
        this.layout = layout;
    }
    
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<FrameLayout> refreshView) {
        if (fragment.getActivity() != null && layout != null) {
            ((InfoDetailsActivity)fragment.getActivity()).navigate(PageDirection.PREVIOUS);
            // finish pull to flip
            layout.onRefreshComplete();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<FrameLayout> refreshView) {
        if (this.fragment.getActivity() != null && layout != null) {
            ((InfoDetailsActivity)fragment.getActivity()).navigate(PageDirection.NEXT);
            // finish pull to flip
            layout.onRefreshComplete();
        }
    }
}
