/*
 * Turns each StatRecord into a JSON object and posts the array to the stat endpoint, with the app
 * key and platform in the query; the result is a success only when the reply is 2xx.
 */
package com.netease.ad.request;

import com.netease.ad.core.AdConfig;
import com.netease.ad.core.StatRecord;
import com.netease.ad.result.Result;
import com.netease.ad.util.Logger;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 上传展示和点击统计: POST stat?app_key=..&platform=.. with the JSON body
 * [{"id": slot id, "fid": flight id, "show": n, "click": n}, ...]; any 2xx answer is success.
 */
public class StatisticsRequester extends AdRequester {

	private final StatRecord[] records;

	public StatisticsRequester(StatRecord[] records) {
		// The caller's array is held as given; a null array makes the loop in request throw, so
		// the upload fails.
		this.records = records;
	}

	@Override
	Result request() throws Exception {
		JSONArray array = new JSONArray();
		// An empty array still posts "[]".
		for (StatRecord record : records) {
			JSONObject json = new JSONObject();
			json.put("id", record.adId);
			json.put("fid", record.flightId);
			json.put("show", record.showCount);
			json.put("click", record.clickCount);
			array.put(json);
		}
		HashMap<String, String> query = new HashMap<String, String>();
		query.put("app_key", AdConfig.getAppKey());
		query.put("platform", AdConfig.platform);
		Logger.logDebug("SendStatisticInfoRequester", "send " + array);

		HttpURLConnection conn = open(SERVER + "stat?" + query(query));
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
		OutputStream os = conn.getOutputStream();
		os.write(array.toString().getBytes("UTF-8"));
		os.close();
		// readText is called only for its status check; the body is discarded and the connection
		// closed.
		readText(conn);
		return new Result(0);
	}
}
