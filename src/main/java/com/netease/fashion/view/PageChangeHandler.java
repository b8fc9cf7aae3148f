/*
 * Listens to page changes of a ViewPagerWithIndicator and keeps its currentPage and indicator in
 * step. Each event is also forwarded to the outer listener when one is set.
 */
package com.netease.fashion.view;

import android.support.v4.view.ViewPager;

class PageChangeHandler extends ViewPager.SimpleOnPageChangeListener {

    final ViewPagerWithIndicator viewPager;
    
    PageChangeHandler(ViewPagerWithIndicator viewPager) {
        this.viewPager = viewPager;
    }
    
    @Override
    public void onPageScrollStateChanged(int state) {
        // When looping, jump from the edge pages back onto the real ones once scrolling stops
        if (state == ViewPager.SCROLL_STATE_IDLE && viewPager.isLooping()) {
            // With an adapter count of 6, pages 1 to 4 are real: settling on 0 jumps without
            // animation to 4, and settling on 5 jumps to 1.
            int item = viewPager.getCurrentItem();
            int max = viewPager.getAdapter().getCount();
            if (item <= 0) {
                viewPager.setCurrentItem(max - 2, false);
            } else if (item >= max - 1) {
                viewPager.setCurrentItem(1, false);
            }
        }
        if (viewPager.outerPageListener != null) {
            viewPager.outerPageListener
                    .onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (viewPager.outerPageListener != null) {
            viewPager.outerPageListener.onPageScrolled(position,
                    positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // currentPage and the indicator receive the raw adapter position, with no translation to a
        // real-page index.
        viewPager.currentPage = position;
        if (viewPager.indicator != null) {
            viewPager.indicator.selectPage(position);
        }
        if (viewPager.outerPageListener != null) {
            viewPager.outerPageListener.onPageSelected(position);
        }
    }
}
