package com.netease.fashion.magazine.magazine.info.detailpage;

/**
 * Receives over-scroll offsets with clamp flags, and new and old offsets when the view scrolls.
 */
public interface PageScrollCallback {
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY);

    public void onScrollChanged(int l, int t, int oldl, int oldt);
}
