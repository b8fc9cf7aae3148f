/*
 * Fetches the iplocation endpoint with no parameters and copies its two JSON fields into a
 * KeyValueResult; optString turns a missing field into an empty string.
 */
package com.netease.ad.request;

import com.netease.ad.result.KeyValueResult;
import com.netease.ad.result.Result;

import org.json.JSONObject;

/**
 * 按请求的IP查询地域: GET iplocation answered by {"city": .., "province": ..}. The result's name is
 * the city and its value the province.
 */
public class IpLocationRequester extends AdRequester {

	@Override
	Result request() throws Exception {
		JSONObject json = new JSONObject(readText(open(SERVER + "iplocation")));
		KeyValueResult result = new KeyValueResult();
		result.setName(json.optString("city"));
		result.setValue(json.optString("province"));
		return result;
	}
}
