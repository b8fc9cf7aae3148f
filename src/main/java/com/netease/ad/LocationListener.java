/*
 * Receives the IP location result started by AdSdk.init. When the name or the value is non-empty,
 * it copies them into AdConfig.channel and AdConfig.sdkTag and saves them as "city" and
 * "province". The next first-run init reads them back from there.
 */
package com.netease.ad;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.ad.core.AdConfig;
import com.netease.ad.request.ResultListener;
import com.netease.ad.result.KeyValueResult;
import com.netease.ad.result.Result;
import com.netease.ad.util.Utils;

class LocationListener implements ResultListener {
	final AdSdk sdk;

	LocationListener(AdSdk sdk) {
		this.sdk = sdk;
	}

	@Override
	public void onResult(Result result) {
		if (result instanceof KeyValueResult) {
			String name = ((KeyValueResult) result).getName();
			String value = ((KeyValueResult) result).getValue();
			// Either field alone is enough. A null field becomes an empty string in AdConfig.
			if (!Utils.isEmpty(name)||!Utils.isEmpty(value)) {
				AdConfig.channel = name == null ? "" : name;
				AdConfig.sdkTag = value == null ? "" : value;
				
				SharedPreferences.Editor edit = AdSdk.getInstance().getContext()
						.getSharedPreferences("ntesaddata", Context.MODE_PRIVATE).edit();
				edit.putString("city", name);
				edit.putString("province", value);
				edit.commit();
			}
		}
	}
}
