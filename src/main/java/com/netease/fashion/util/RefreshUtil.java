/*
 * Throttles refreshes by time. markRefreshed stores the current time under a key in the default
 * preferences, and shouldRefresh compares the elapsed time with that key's interval.
 */
package com.netease.fashion.util;

import android.content.Context;

public class RefreshUtil {
	
    /**
     * Returns one hour for "pref_key_infolist" and 30 minutes for every other key.
     */
    public static long getRefreshInterval(String key) {
        long val = 0;
        if("pref_key_infolist".equals(key)) {
            val = 1000 * 60 * 60;
        } 
        else {
            val = 1000 * 60 * 30;
        }
        return val;
    }
	
	public static void markRefreshed(Context context, String key) {
		PreferenceUtil.putLong(context, key, System.currentTimeMillis());
	}
	
	public static boolean shouldRefresh(Context context, String key) {
		long mark = PreferenceUtil.getLong(context, key, 0L);
		// A key that was never marked reads 0, so the first call always returns true.
		return System.currentTimeMillis() - mark >= getRefreshInterval(key);
	}
}
