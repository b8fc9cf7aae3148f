/*
 * Called by AdSlot with itself when it has an ad to show.
 */
package com.netease.fashion.magazine.ad;

public interface AdUpdateListener {
    void onAdUpdate(AdSlot adSlot);
}
