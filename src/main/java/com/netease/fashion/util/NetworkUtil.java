/*
 * Reports connectivity and sets the proxy on an Apache HttpClient. setProxy asks getProxyHost,
 * which returns null on Wi-Fi. Otherwise getProxyHost reads the mobile network's extra info, or
 * the preferred APN's user field, to choose one of two fixed hosts; any null or failure along the
 * way means no proxy. When a proxy is found, it always uses port 80 over http.
 */
package com.netease.fashion.util;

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
	public static void setProxy(HttpClient client, Context context) {
		if (client == null) {
			return;
		}
		
		String proxyHost = getProxyHost(context);
        if (!TextUtils.isEmpty(proxyHost)) {
            HttpHost proxy = new HttpHost(proxyHost, 80, "http");
            client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
        } else {
            // Removing the parameter clears a proxy set by an earlier call, for example once the
            // device is on Wi-Fi.
            client.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
        }
	}
	
	public static boolean isNetworkConnected(Context context) {
		try {
			ConnectivityManager cm = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
			// A null active network means no connection, which gives false.
			return cm.getActiveNetworkInfo() != null ? cm.getActiveNetworkInfo().isConnected() : false;
		} catch (Exception ex) {
			
		}
		
		return false;
	}
	
	public static boolean isWifiConnected(Context context) {
		try {
			ConnectivityManager cm = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
			NetworkInfo info = cm.getActiveNetworkInfo();
			// Only the network type is checked here, not whether the Wi-Fi network is connected.
			if(info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	public static String getProxyHost(Context context) {
		if (context == null || isWifiConnected(context)) {
			return null;
		}
		
       String proxyHost = null;
        try {
	        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        if (cm != null) {
		        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		        if (info != null) {
			        String extraInfo = info.getExtraInfo();
			        if (extraInfo != null) {
				        // Matching is case-insensitive against three fixed names.
				        extraInfo = extraInfo.toLowerCase();
				        if (extraInfo.equals("cmwap") || extraInfo.equals("3gwap") || extraInfo.equals("uniwap")) {
				        	proxyHost = "10.0.0.172";
				        } else {
				            // For any other name, the preferred APN row from the telephony content
				            // provider is read, and its user field decides.
				            Uri uri = Uri.parse("content://telephony/carriers/preferapn");
				
				            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
				            if (cursor != null) {
				                try {
					                // Only the first row is used. With no rows, getString throws,
					                // and the outer catch leaves proxyHost null.
					                cursor.moveToFirst();
					                String user = cursor.getString(cursor.getColumnIndex("user"));
					                if (!TextUtils.isEmpty(user) && user.toLowerCase().startsWith("ctwap")) {
						            	proxyHost = "10.0.0.200";
						            }
				                } finally {
				                    // The cursor is closed even when reading it throws.
				                    cursor.close();
				                }
					        }
				        }
					}
				}
			}
		} catch (Exception ex) {
		}
		
		return proxyHost;
	}
}
