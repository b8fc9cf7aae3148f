/*
 * Adds the SDK, screen and device values to the caller's slot parameters, fetches and parses the
 * list on AdRequester's background thread, and downloads each parsed ad's image before returning
 * the ads together with the refresh interval. A status or parse error becomes a FailureResult in
 * AdRequester; an IOException while loading an image only loses that image.
 */
package com.netease.ad.request;

import android.graphics.BitmapFactory;

import com.netease.ad.core.AdCacheDir;
import com.netease.ad.core.AdConfig;
import com.netease.ad.core.AdInfo;
import com.netease.ad.core.AdSizeConfig;
import com.netease.ad.image.ImageNode;
import com.netease.ad.parse.AdJsonUtil;
import com.netease.ad.result.ItemsResult;
import com.netease.ad.result.Result;
import com.netease.ad.util.DeviceInfo;
import com.netease.ad.util.Logger;
import com.netease.ad.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 请求广告位的广告列表: GET list?category=..&location=..&app_key=..&platform=..&channel=..&sdk_tag=..
 * &density=..&width=..&height=..&network=..&operator=..&device_id=.. answered by
 * {"interval": seconds until the next refresh, "ads": [ad, ...]} (ad fields as AdJsonUtil.parseAd
 * reads them). The result carries the interval.
 */
public class AdListRequester extends AdRequester {

	private final HashMap<String, String> params;

	public AdListRequester(HashMap<String, String> params) {
		this.params = new HashMap<String, String>(params);
	}

	@Override
	Result request() throws Exception {
		// A fresh copy per call keeps the added keys out of params; the fixed keys put here
		// override caller entries with the same name.
		HashMap<String, String> query = new HashMap<String, String>(params);
		query.put("app_key", AdConfig.getAppKey());
		query.put("platform", AdConfig.platform);
		query.put("channel", AdConfig.channel);
		query.put("sdk_tag", AdConfig.sdkTag);
		query.put("density", String.valueOf(AdConfig.getDensity()));
		query.put("width", String.valueOf(AdSizeConfig.adWidth));
		query.put("height", String.valueOf(AdSizeConfig.adHeight));
		query.put("network", DeviceInfo.getNetworkType());
		query.put("operator", DeviceInfo.getOperatorCode());
		query.put("device_id", DeviceInfo.getDeviceId());

		// readText throws on a non-2xx status, and the JSONObject constructor throws on a body
		// that isn't an object; either ends the request as a failure.
		JSONObject json = new JSONObject(readText(open(SERVER + "list?" + query(query))));
		JSONArray array = json.optJSONArray("ads");
		List<AdInfo> ads = new ArrayList<AdInfo>();
		// A missing or non-array "ads" gives null and so an empty item list, not a failure.
		for (int i = 0; array != null && i < array.length(); i++) {
			AdInfo ad = AdJsonUtil.parseAd(array.getJSONObject(i));
			if (ad != null) {
				loadImage(ad);
				ads.add(ad);
			}
		}
		ItemsResult result = new ItemsResult();
		result.setItems(ads.toArray(new AdInfo[ads.size()]));
		result.setInterval(json.optInt("interval"));
		return result;
	}

	/**
	 * 下载广告图片到缓存目录, 按广告条高度解码, 供AdView显示
	 */
	private void loadImage(AdInfo ad) {
		String url = ad.getImageUrl();
		if (Utils.isEmpty(url)) {
			return;
		}
		try {
			// The file name is the hex of url.hashCode(), so a URL is downloaded once and then
			// read from the cache; two URLs with equal hash codes share one file.
			File file = new File(AdCacheDir.getCacheDir(0), Integer.toHexString(url.hashCode()));
			if (!file.exists()) {
				save(open(url), file);
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getPath(), options);
			// The sample size is the whole ratio of image height to banner height, at least 1: a
			// 400-pixel image for a 100-pixel banner gives 4, a 150-pixel one gives 1.
			options.inSampleSize = Math.max(1, options.outHeight / Math.max(1, AdSizeConfig.adHeight));
			options.inJustDecodeBounds = false;
			ImageNode node = new ImageNode();
			node.bitmap = BitmapFactory.decodeFile(file.getPath(), options);
			// A file that can't be decoded leaves the ad without an image, but it stays in the
			// list.
			if (node.bitmap != null) {
				ad.setImage(node);
			}
		} catch (IOException e) {
			Logger.logError("AdListRequester", "image failed " + url);
		}
	}
}
