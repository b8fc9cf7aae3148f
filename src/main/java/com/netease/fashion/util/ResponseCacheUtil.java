/*
 * Builds a Volley cache entry from a response, with expiry times set relative to now instead of
 * taken from the cache headers.
 */
package com.netease.fashion.util;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

public class ResponseCacheUtil {
	public static Cache.Entry toCacheEntry(NetworkResponse response, long softTtl, long ttl) {
		// softTtl and ttl are durations in milliseconds. For example, now = 1,000,000 with softTtl
		// = 60,000 gives entry.softTtl = 1,060,000.
		long now = System.currentTimeMillis();

		Map<String, String> headers = response.headers;
		long serverDate = 0;
		String serverEtag = null;
		String headerValue;
		
		// A missing Date header leaves serverDate at 0. A missing ETag leaves etag null.
		headerValue = headers.get("Date");
		if (headerValue != null) {
			serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
		}

		headerValue = headers.get("ETag");
		if (headerValue != null) {
			serverEtag = headerValue;
		}
		
		Cache.Entry entry = new Cache.Entry();
		entry.data = response.data;
		entry.etag = serverEtag;
		entry.softTtl = now + softTtl;
		entry.ttl = now + ttl;
		entry.serverDate = serverDate;
		entry.responseHeaders = headers;

		return entry;
	}
}
