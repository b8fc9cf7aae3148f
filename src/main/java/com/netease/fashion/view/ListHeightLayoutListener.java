/*
 * On the first global layout, stores the header content's height in refreshHeight, then
 * unregisters itself so the height is read only once.
 */
package com.netease.fashion.view;

import android.view.ViewTreeObserver;

class ListHeightLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{

    final XListView listView;
    
    ListHeightLayoutListener(XListView listView) {
        this.listView = listView;
    }
    
    @Override
    public void onGlobalLayout() {
        listView.refreshHeight = listView.headerContent
				.getHeight();
		listView.getViewTreeObserver()
				.removeGlobalOnLayoutListener(this);
	}
}
