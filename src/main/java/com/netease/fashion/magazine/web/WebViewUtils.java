/*
 * Loads a URL into a WebView from any thread: directly on the main thread, otherwise by posting a
 * LoadUrlRunnable; a null view is ignored.
 */
package com.netease.fashion.magazine.web;

import android.os.Looper;
import android.webkit.WebView;

public class WebViewUtils {

    public static void loadUrl(WebView view, String url) {
        if (view == null) {
            return;
        }
        if (Looper.getMainLooper() == Looper.myLooper()) {
            try {
                view.loadUrl(url);
            } catch (Exception ignored) {
            }
        } else {
            view.post(new LoadUrlRunnable(view, url));
        }
    }

}
