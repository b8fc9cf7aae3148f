/*
 * A singleton AdManager for spot ads that keeps the last ad list in the "ntesaddata" preferences.
 * requestAds runs the normal request setup and then fills ads from the cached JSON array, so ads
 * exist before the server answers. Its onResult only writes the cache: it stores a non-empty item
 * list as JSON and clears the cache on an empty one. It leaves the in-memory list, the refresh
 * timing and the listener alone. A null or -1 retry result reposts the refresh after 10 seconds,
 * without AdManager's autoRefresh check.
 */
package com.netease.ad;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.ad.core.AdInfo;
import com.netease.ad.parse.AdJsonUtil;
import com.netease.ad.result.ItemsResult;
import com.netease.ad.result.Result;
import com.netease.ad.util.Utils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 插屏广告管理器，以单例模式运行
 * 
 *
 */
public class SpotAdManager extends AdManager {

	private static SpotAdManager instance = new SpotAdManager();

	private SpotAdManager() {
	}
	
	public static SpotAdManager getInstance() {
		return instance;
	}

	private void loadCache() {
		String jsonStr = AdSdk.getInstance().getContext().getSharedPreferences("ntesaddata", Context.MODE_PRIVATE)
				.getString("spotad", "");
		if (!Utils.isEmpty(jsonStr)) {
			// The list is cleared only when a cached string exists. Entries that parseAd returns
			// as null are skipped. A JSONException keeps whatever entries were added before it.
			ads.clear();
			try {
				JSONArray array = new JSONArray(jsonStr);
				for (int i = 0; i < array.length(); i++) {
					AdInfo ad = AdJsonUtil.parseAd(array.getString(i));
					if (ad != null) {
						ads.add(ad);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onResult(Result result) {
		currentTask = null;
		if (result == null || result.retryCount != 0) {
			if (result == null || result.retryCount == -1) {
				// 备份重试
				handler.removeCallbacks(refreshTask);
				handler.postDelayed(refreshTask, 1000 * 10);
			}
			return;
		}
		
		if (result.getCode() == 1) {
			AdInfo[] items = ((ItemsResult) result).getItems();
			if (null == items || items.length <= 0) {
				SharedPreferences.Editor edit = AdSdk.getInstance().getContext()
						.getSharedPreferences("ntesaddata", Context.MODE_PRIVATE).edit();
				edit.putString("spotad", "");
				edit.commit();
				return;
			}
			JSONArray array = new JSONArray();
			for (int i = 0; i < items.length; i++) {
				array.put(AdJsonUtil.toJson(items[i]));
			}
			SharedPreferences.Editor edit = AdSdk.getInstance().getContext()
					.getSharedPreferences("ntesaddata", Context.MODE_PRIVATE).edit();
			edit.putString("spotad", array.toString());
			edit.commit();
		}
	}

	@Override
	public void requestAds(HashMap<String, String> adParams) {
		super.requestAds(adParams);
		loadCache();
	}
}
