/*
 * Immutable holder of one host string, given to the constructor and returned by getHost.
 */
package com.netease.ad.network.session;

/**
 * 广告服务器的应答, 带有应答所在的host
 */
public class AdResponse {
	private final String host;

	public AdResponse(String host) {
		this.host = host;
	}

	public String getHost() {
		return host;
	}
}
