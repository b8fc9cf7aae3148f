/*
 * Runnable whose run asks the stored AdManager to start a new request.
 */
package com.netease.ad;

/**
 * 刷新广告列表, 在列表过期或请求失败后由AdManager投递
 */
class RefreshRunnable implements Runnable {
	final AdManager manager;

	RefreshRunnable(AdManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		manager.startRequest();
	}
}
