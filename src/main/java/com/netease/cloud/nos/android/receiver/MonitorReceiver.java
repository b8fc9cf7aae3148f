/*
 * Starts MonitorService on every broadcast it receives, without reading the intent's action or
 * extras, so the service decides what each run does.
 */
package com.netease.cloud.nos.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.cloud.nos.android.util.Logger;
import com.netease.cloud.nos.android.service.MonitorService;

public class MonitorReceiver extends BroadcastReceiver {
    private static final String TAG = Logger.getTag(MonitorReceiver.class);

	@Override
	public void onReceive(final Context context, Intent intent) {
		Logger.log(TAG, "monitor receiver is running");

		Intent serviceIntent = new Intent(context, MonitorService.class);
		context.startService(serviceIntent);
	}

}
