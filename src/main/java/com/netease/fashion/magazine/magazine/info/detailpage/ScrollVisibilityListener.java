/*
 * Pre-draw hook, live between onStart and onStop. Before every frame, it shows titleBar once the
 * WebView scroll reaches scrollThreshold minus screenHeight and hides it otherwise; returning true
 * lets each draw proceed.
 */
package com.netease.fashion.magazine.magazine.info.detailpage;

import android.view.View;
import android.view.ViewTreeObserver;

class ScrollVisibilityListener implements ViewTreeObserver.OnPreDrawListener {
    final InfoDetailFragment fragment;
    
    ScrollVisibilityListener(InfoDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreDraw() {
        NeteaseWebView web = fragment.getWebView();
        int y = web.getScrollY();
        // For example, a 648 px threshold on a 1920 px screen gives -1272, so any scroll of 0 or
        // more shows the bar.
        if (y >= fragment.scrollThreshold - fragment.screenHeight) {
            fragment.titleBar.setVisibility(View.VISIBLE);
        } else {
            fragment.titleBar.setVisibility(View.INVISIBLE);
        }
        return true;
    }
}
