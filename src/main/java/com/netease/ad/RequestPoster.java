/*
 * Runnable whose run calls startRequest on the stored AdManager, like RefreshRunnable.
 */
package com.netease.ad;

/**
 * 发送首次广告列表请求, 由AdManager.requestAds投递
 */
class RequestPoster implements Runnable {
	final AdManager manager;

	RequestPoster(AdManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		manager.startRequest();
	}
}
