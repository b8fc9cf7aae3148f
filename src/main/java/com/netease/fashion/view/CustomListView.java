/*
 * Runs every intercept check through a GestureDetector whose listener, given this list, judges
 * whether the move is vertical. The list intercepts only when that judgement and ListView's own
 * check both agree.
 */
package com.netease.fashion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A ListView that takes over a touch only for mostly vertical moves, so a horizontal swipe stays
 * with the pager or the row it starts on.
 */
public class CustomListView extends ListView {

    private final GestureDetector gestureDetector;

    public CustomListView(Context context) {
        this(context, null);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new ListViewGestureListener(this));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The detector is fed on every event, before the list's own check, so it sees the whole
        // gesture from its down event.
        boolean vertical = gestureDetector.onTouchEvent(ev);
        return super.onInterceptTouchEvent(ev) && vertical;
    }
}
