package com.netease.ad;

/**
 * 监听广告管理器状态
 */
public interface AdManagerListener {
	/**
	 * 广告管理器就绪
	 * @param manager
	 */
	void onManagerReady(AdManager manager);
}
