/*
 * Runnable holding a page and a URL; it returns early when the host activity is gone, the fragment
 * is missing or detached, or the URL is empty.
 */
package com.netease.fashion.magazine.magazine.info.detailpage;

import android.text.TextUtils;

class ReadyCheckRunnable implements Runnable {
    final NewsPageJS page;
    final String url;

    ReadyCheckRunnable(NewsPageJS page, String url) {
        this.page = page;
        this.url = url;
    }

    public void run() {
        if (page.getHostActivity() == null || page.fragment == null || !page.fragment.isAdded()) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
    }
}
