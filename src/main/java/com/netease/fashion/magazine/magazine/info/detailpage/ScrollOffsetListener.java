package com.netease.fashion.magazine.magazine.info.detailpage;

class ScrollOffsetListener implements PageScrollCallback {
    final InfoDetailFragment fragment;
    
    ScrollOffsetListener(InfoDetailFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Shifts contentView by the WebView's new height (b − t) on every layout change. Scroll
     * changes are ignored.
     */
    @Override
    public void onLayoutChanged(int l, int t, int r, int b) {
        fragment.contentView.offsetTopAndBottom(b - t);
    }

    @Override
    public void onScrollChanged(int l, int t, boolean l2, boolean t2) {
        
    }
}
