/*
 * Starts RefreshService on every broadcast it receives, unlike ConnectionChangeReceiver, which
 * first requires a connected network; the intent's action and extras are not read.
 */
package com.netease.cloud.nos.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.cloud.nos.android.util.Logger;
import com.netease.cloud.nos.android.service.RefreshService;

public class RefreshReceiver extends BroadcastReceiver {
    private static final String TAG = Logger.getTag(RefreshReceiver.class);

	@Override
	public void onReceive(final Context context, Intent intent) {
		Logger.log(TAG, "refresh receiver is running");

		Intent serviceIntent = new Intent(context, RefreshService.class);
		context.startService(serviceIntent);
	}

}
