/*
 * A Runnable posted by AdView.loadAd that calls loadAd again to retry picking an ad.
 */
package com.netease.ad;

/**
 * 重新加载AdView的广告
 */
class AdViewRefresher implements Runnable {
	final AdView adView;

	AdViewRefresher(AdView adView) {
		this.adView = adView;
	}

	@Override
	public void run() {
		adView.loadAd();
	}
}
