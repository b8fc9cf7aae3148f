/*
 * Holds session values behind getters; the proxy starts as the JVM's http.proxyHost system
 * property, which is null when unset, and both responses start null.
 */
package com.netease.ad.network.session;

/**
 * 当前网络会话: 使用的代理, 广告服务器的应答, 以及网页广告的HTTP认证信息. Empty values mean none.
 */
public class AdSession {
	private String proxy = System.getProperty("http.proxyHost");
	private AdResponse response;
	private com.netease.ad.auth.model.AdResponse authResponse;

	public String getProxy() {
		return proxy;
	}

	public AdResponse getResponse() {
		return response;
	}

	public com.netease.ad.auth.model.AdResponse getAuthResponse() {
		return authResponse;
	}
}
