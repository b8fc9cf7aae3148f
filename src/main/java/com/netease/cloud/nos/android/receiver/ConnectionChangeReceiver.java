/*
 * Starts RefreshService whenever a broadcast arrives while the device has an active network that
 * is both available and connected; with no network, or one still connecting, the broadcast is only
 * logged.
 */
package com.netease.cloud.nos.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.netease.cloud.nos.android.util.Logger;
import com.netease.cloud.nos.android.service.RefreshService;

public class ConnectionChangeReceiver extends BroadcastReceiver {
    private static final String TAG = Logger.getTag(ConnectionChangeReceiver.class);

	@Override
	public void onReceive(final Context context, Intent intent) {
		Logger.log(TAG, "connection change receiver is running");

		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

		// All four checks must pass; a null NetworkInfo means no default network is active right
		// now.
		if (connManager != null && networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
			Intent serviceIntent = new Intent(context, RefreshService.class);
			context.startService(serviceIntent);
		}
	}
}
