package com.netease.fashion.magazine.magazine.info.detailpage;

class ScrollOffsetListener implements PageScrollCallback {
    final InfoDetailFragment fragment;
    
    ScrollOffsetListener(InfoDetailFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Shifts contentView by the WebView's scroll step (oldt − t) on every scroll change.
     * Over-scrolls are ignored.
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        fragment.contentView.offsetTopAndBottom(oldt - t);
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        
    }
}
