/*
 * Posted by AdActivity one second after creation to call loadAd on the handler's thread.
 */
package com.netease.fashion.magazine.ad;

class LoadAdRunnable implements Runnable {
    final AdActivity activity;

    LoadAdRunnable(AdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadAd();
    }
}
