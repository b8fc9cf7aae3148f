/*
 * Posted by PageImageLoader.addMedia to call the page's updateImgCount JavaScript function with
 * the current media count; skipped when the host or its WebView is null.
 */
package com.netease.fashion.magazine.magazine.info.detailpage;

import android.webkit.WebView;

class ImageCountUpdater implements Runnable {
    final PageImageLoader owner;

    ImageCountUpdater(PageImageLoader owner) {
        this.owner = owner;
    }

    public void run() {
        WebView view = null;
        if (owner.host != null) {
            view = owner.host.getWebView();
        }
        if (view != null)
            view.loadUrl("javascript:updateImgCount(" + owner.mediaList.size() + ")");
    }
}
