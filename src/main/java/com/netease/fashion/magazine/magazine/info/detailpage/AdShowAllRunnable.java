/*
 * Reports an impression through AdUtils for every ad currently in the page's adList, once per run,
 * as long as the page still has a host activity.
 */
package com.netease.fashion.magazine.magazine.info.detailpage;

import android.support.v4.app.FragmentActivity;

import com.netease.ad.AdResult;
import com.netease.fashion.magazine.ad.AdUtils;

class AdShowAllRunnable implements Runnable {
    final NewsPageJS page;

    AdShowAllRunnable(NewsPageJS page) {
        this.page = page;
    }

    @Override
    public void run() {
        FragmentActivity hostActivity = page.getHostActivity();
        if (hostActivity == null) {
            return;
        }
        // An empty adList reports nothing.
        for (AdResult ad : page.adList) {
            AdUtils.reportImpression(hostActivity, ad);
        }
    }
}
