/*
 * Picks an HTTP proxy for mobile data connections. getProxyAddress returns null with no context or
 * on Wi-Fi. Otherwise it maps the mobile network's APN name to a fixed proxy host. For other APNs
 * it checks the user column of the preferred APN row instead. It returns null when nothing matches
 * or anything throws. applyProxy sets the host on port 80 as the client's default proxy, or
 * removes the parameter when there is none.
 */
package com.netease.agent;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;

public class NetworkUtil {

	public static Uri PREFER_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
	
	public static String getProxyAddress(Context context) {
        String res = null;
        if (context != null && !isWifi(context)) {
            try {
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (manager != null) {
                    NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    if (info != null) {
                        String apnName = info.getExtraInfo();
                        if (apnName != null) {
                            // Lower-cased so the APN name matches regardless of case.
                            apnName = apnName.toLowerCase();
                            if (apnName.equals("cmwap") || apnName.equals("3gwap")||apnName.equals("uniwap")) {
                                res = "10.0.0.172";
                            } else { // ctwap
                                // Any exception from this query or the cursor reads is caught by
                                // the outer catch and leaves res null.
                                Cursor cursor = context.getContentResolver().query(PREFER_APN_URI, null, null, null, null);
                                if (cursor != null) {
                                    try {
                                        // The result of moveToFirst is not checked. On an empty
                                        // cursor the read below throws, and the outer catch then
                                        // returns null.
                                        cursor.moveToFirst();
                                        String user = cursor.getString(cursor.getColumnIndex("user"));
                                        if (!(TextUtils.isEmpty(user))) { 
                                            if (user.toLowerCase().startsWith("ctwap")) {
                                                res = "10.0.0.200";
                                            }
                                        }
                                    } finally {
                                        cursor.close();
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) { }
        }
        return res;
    }

	public static void applyProxy(HttpClient client, Context context) {
		if (client == null) {
			return;
		}	
		String proxyAddress = getProxyAddress(context);
		if (proxyAddress != null) {
			HttpHost proxy = new HttpHost(proxyAddress, 80, "http");
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		} else {
			// Removed so a proxy set by an earlier call on the same client does not stay in place
			// after the network changes.
			client.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
		}
	}
	
	public static boolean isWifi(Context context) {
		ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connManager.getActiveNetworkInfo();
		// Only the active network counts. With no active network the result is false.
		return (info!=null) && (info.getType() == ConnectivityManager.TYPE_WIFI);
	}
}
