/*
 * Forwards any tap on a PhotoView page to its fragment's notifyActivityTapped, ignoring the tap
 * coordinates.
 */
package com.netease.fashion.magazine.magazine.detail;

import android.view.View;

/**
 * Handle tap / click event on the page view.
 */
class PageTapListener implements uk.co.senab.photoview.PhotoViewAttacher.OnViewTapListener {

    final MagazinePageFragment pageFragment;

    PageTapListener(MagazinePageFragment pageFragment) {
        this.pageFragment = pageFragment;
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        pageFragment.notifyActivityTapped();
    }
}
