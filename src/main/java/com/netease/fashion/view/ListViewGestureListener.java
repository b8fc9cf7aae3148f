/*
 * Reports a scroll as handled when its vertical distance is at least its horizontal one. For
 * example, dx 3 and dy 3 returns true, while dx 5 and dy 2 returns false.
 */
package com.netease.fashion.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ListViewGestureListener extends GestureDetector.SimpleOnGestureListener{

    final CustomListView listView;
    
    ListViewGestureListener(CustomListView listView) {
        super();
        this.listView = listView;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        return Math.abs(distanceY) >= Math.abs(distanceX);
    }
}
