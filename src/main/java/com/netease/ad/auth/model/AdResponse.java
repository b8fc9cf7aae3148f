/*
 * Immutable pair of host and realm strings, set once by the constructor and read back through the
 * getters.
 */
package com.netease.ad.auth.model;

/**
 * 需要HTTP认证的host和realm
 */
public class AdResponse {
	private final String host;
	private final String realm;

	public AdResponse(String host, String realm) {
		this.host = host;
		this.realm = realm;
	}

	public String getHost() {
		return host;
	}

	public String getRealm() {
		return realm;
	}
}
