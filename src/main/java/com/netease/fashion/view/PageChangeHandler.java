package com.netease.fashion.view;

import android.support.v4.view.ViewPager;

class PageChangeHandler extends ViewPager.SimpleOnPageChangeListener {

    final ViewPagerWithIndicator indicator;
    
    PageChangeHandler(ViewPagerWithIndicator indicator) {
        this.indicator = indicator;
    }
    
    @Override
    public void onPageScrollStateChanged(int arg0) {
        // When looping, jump from the edge pages back onto the real ones once scrolling stops
        if (arg0 == 0 && indicator.isLooping()) {
            // Example with max 6: item 0 jumps to 4, and item 5 jumps to 1.
            int count = indicator.getCurrentItem();
            // Looping assumes an adapter is set.
            int max = indicator.getAdapter().getCount();
            if (count <= 0) {
                // Without smooth scrolling the jump to the matching real page cannot be seen.
                indicator.setCurrentItem(max - 2, false);
            } else if (count >= max - 1) {
                indicator.setCurrentItem(1, false);
            }
        }
        // The outer listener still gets every state change after the internal jump.
        if (indicator.outerPageListener != null) {
            indicator.outerPageListener
                    .onPageScrollStateChanged(arg0);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        if (indicator.outerPageListener != null) {
            indicator.outerPageListener.onPageScrolled(arg0,
                    arg1, arg2);
        }
    }

    @Override
    public void onPageSelected(int arg0) {
        // Updated before forwarding, so the outer listener reads the new page.
        indicator.currentPage = arg0;
        if (indicator.indicator != null) {
            indicator.indicator.selectPage(arg0);
        }
        if (indicator.outerPageListener != null) {
            indicator.outerPageListener.onPageSelected(arg0);
        }
    }
}
