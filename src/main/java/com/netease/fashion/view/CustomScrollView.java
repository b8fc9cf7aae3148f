/*
 * Forwards every change of scroll offset to one optional listener, with the new and old positions,
 * after ScrollView has handled it.
 */
package com.netease.fashion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports each change of its scroll position.
 */
public class CustomScrollView extends ScrollView {

    private OnScrollChangedListener onScrollChangedListener;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.onScrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        // The super call goes first so the view's own scroll state is updated before the listener
        // reads it.
        super.onScrollChanged(x, y, oldX, oldY);
        if (onScrollChangedListener != null) {
            // The view itself is passed along, so one listener can tell several scroll views
            // apart.
            onScrollChangedListener.onScrollChanged(this, x, y, oldX, oldY);
        }
    }
}
