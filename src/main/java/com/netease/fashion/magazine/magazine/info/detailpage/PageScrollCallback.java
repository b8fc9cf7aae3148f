package com.netease.fashion.magazine.magazine.info.detailpage;

/**
 * Receives scroll offsets with clamp flags, and new and old offsets when the layout changes.
 */
public interface PageScrollCallback {
    public void onScrollChanged(int l, int t, boolean clampedX, boolean clampedY);

    public void onLayoutChanged(int l, int t, int oldl, int oldt);
}
