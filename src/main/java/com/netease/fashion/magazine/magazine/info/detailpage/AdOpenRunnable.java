/*
 * Opens one ad from the page's ad list when run: it gets the host activity, checks the stored
 * index against adList and passes that ad to AdRenderer.handleClick.
 */
package com.netease.fashion.magazine.magazine.info.detailpage;

import android.support.v4.app.FragmentActivity;

import com.netease.fashion.magazine.magazine.info.detailpage.paragraph.AdRenderer;

class AdOpenRunnable implements Runnable {
    final NewsPageJS page;
    final int index;
    AdOpenRunnable(NewsPageJS page, int index) {
        this.page = page;
        this.index = index;
    }

    @Override
    public void run() {
        FragmentActivity hostActivity = page.getHostActivity();
        // With no host activity there is nowhere to open the ad, so the click is dropped.
        if (hostActivity == null) {
            return;
        }
        // An index outside adList, for example -1 or adList.size(), is ignored instead of
        // throwing.
        if (index >= 0 && index < page.adList.size()) {
            AdRenderer.handleClick(hostActivity, page.adList.get(index));
        }
    }
}
