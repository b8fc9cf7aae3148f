package com.netease.fashion.view;

import android.database.DataSetObserver;

class IndicatorDataObserver extends DataSetObserver {

    final ViewPagerWithIndicator indicator;

    IndicatorDataObserver(ViewPagerWithIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        // Keeps the indicator in step whenever the adapter's data changes.
        indicator.updateIndicator();
    }
}
