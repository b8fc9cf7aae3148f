package com.netease.agent;

import java.util.Map;

/**
 * 通过{@link #onParams(Map)}方法回调参数
 * 
 */
public interface ParamsCallback {

	/**
	 * @param map
	 *            参数的key-value对
	 */
	void onParams(Map<String, String> map);
}
