/*
 * Shows the fragment's back-to-top button on each scroll event when the estimated scroll offset
 * exceeds scrollThreshold minus screenHeight, and hides it otherwise.
 */
package com.netease.fashion.magazine.magazine.list.detail;

import android.view.View;
import android.widget.AbsListView;

class MagazineDetailScrollListener implements AbsListView.OnScrollListener {
    final MagazineDetailFragment fragment;

    MagazineDetailScrollListener(MagazineDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        int offset = fragment.getScrollOffset();
        // Example: scrollThreshold 480 and screenHeight 1920 give a limit of -1440, so the button
        // shows for any offset above -1440.
        if (offset > (fragment.scrollThreshold - fragment.screenHeight))
            fragment.backToTopButton.setVisibility(View.VISIBLE);
        else
            fragment.backToTopButton.setVisibility(View.GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
