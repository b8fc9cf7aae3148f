/*
 * Receives the new and old scroll offsets of a CustomScrollView.
 */
package com.netease.fashion.view;

public interface OnScrollChangedListener {

    public void onScrollChanged(CustomScrollView scrollView, int x, int y,
            int oldX, int oldY);
}
