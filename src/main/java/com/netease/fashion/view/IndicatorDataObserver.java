/*
 * Refreshes the pager's indicator whenever the observed data set reports a change, after the base
 * onChanged runs.
 */
package com.netease.fashion.view;

import android.database.DataSetObserver;

class IndicatorDataObserver extends DataSetObserver {

    final ViewPagerWithIndicator viewPager;

    IndicatorDataObserver(ViewPagerWithIndicator viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        viewPager.updateIndicator();
    }
}
