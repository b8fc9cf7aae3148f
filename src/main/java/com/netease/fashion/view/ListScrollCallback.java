/*
 * Extends the list scroll listener with a callback that receives the scrolling view.
 */
package com.netease.fashion.view;

import android.view.View;
import android.widget.AbsListView;

public interface ListScrollCallback extends AbsListView.OnScrollListener {

    void onScrolling(View view);

}
