/*
 * Loads a URL when posted to the WebView's thread by WebViewUtils, discarding any exception from
 * the load.
 */
package com.netease.fashion.magazine.web;

import android.webkit.WebView;

final class LoadUrlRunnable implements Runnable {
    final WebView view;
    final String url;

    LoadUrlRunnable(WebView view, String url) {
        this.view = view;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            view.loadUrl(url);
        } catch (Exception ignored) {
        }
    }
}
