/*
 * Runnable that opens the page data's source_url in the HeadAdWebview screen as the PARAM_URL
 * extra, and does nothing when the page has no host activity.
 */
package com.netease.fashion.magazine.magazine.info.detailpage;

import android.content.Intent;

import com.netease.fashion.magazine.magazine.list.head.HeadAdWebview;
import com.netease.fashion.util.MapUtils;

class OpenSourceUrlRunnable implements Runnable {
    final NewsPageJS page;

    OpenSourceUrlRunnable(NewsPageJS page) {
        this.page = page;
    }

    public void run() {
        if (page.getHostActivity() == null) {
            return;
        }
        String sourceUrl = MapUtils.getString(page.newsData, "source_url");
        // The host activity checked above serves as the Intent's context.
        Intent intent = new Intent(page.getHostActivity(), HeadAdWebview.class);
        intent.putExtra("PARAM_URL", sourceUrl);
        page.launchIntent(intent);
    }
}
