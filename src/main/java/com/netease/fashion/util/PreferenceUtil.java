/*
 * Wraps SharedPreferences reads and writes. Methods without prefName use the default preferences
 * file. The prefName overloads open a private named file, and getSharedPreferences falls back to
 * the default file when the name is null or empty. Every write calls commit before returning.
 */
package com.netease.fashion.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public class PreferenceUtil {
	public static int getInt(Context context, String name, int defVal) {
		return getPreferences(context).getInt(name, defVal);
	}
	
	public static long getLong(Context context, String name, long defVal) {
		return getPreferences(context).getLong(name, defVal);
	}

	public static long getLong(Context context, String prefName, String name, long defVal) {
		SharedPreferences pref = getSharedPreferences(context, prefName);
		// Reads from the named file, or from the default file when prefName is empty.
		return pref != null ? pref.getLong(name, defVal) : defVal;
	}
	
	public static String getString(Context context, String name, String defVal) {
		return getPreferences(context).getString(name, defVal);
	}
	
	public static boolean getBoolean(Context context, String name, boolean defVal) {
		return getPreferences(context).getBoolean(name, defVal);
	}
	
	public static void putInt(Context context, String name, int val) {
		// commit writes on the calling thread, and its boolean result is ignored.
		getPreferences(context).edit().putInt(name, val).commit();
	}
	
	public static void putLong(Context context, String name, long val) {
		getPreferences(context).edit().putLong(name, val).commit();
	}
	
	public static void putLong(Context context, String prefName, String name, long val) {
		getSharedPreferences(context, prefName).edit().putLong(name, val).commit();
	}
	
	public static void putString(Context context, String name, String val) {
		getPreferences(context).edit().putString(name, val).commit();
	}
	
	public static void putBoolean(Context context, String name, boolean val) {
		getPreferences(context).edit().putBoolean(name, val).commit();
	}
	
	public static void remove(Context context, String name) {
		getPreferences(context).edit().remove(name).commit();
	}
	
	/**
	 * All removals go through one editor, so a single commit applies them together. Null or empty
	 * keys are skipped, and a null or empty array does nothing.
	 */
	public static void removeAll(Context context, String[] keys) {
	    if (keys == null || keys.length == 0) {
	        return;
	    }
	    
	    SharedPreferences.Editor editor = getPreferences(context).edit();
	    for (String key : keys) {
	        if (!TextUtils.isEmpty(key)) {
	            editor.remove(key);
	        }
	    }
	    
	    editor.commit();
	}
	
	public static SharedPreferences getPreferences(Context context) {
		return getSharedPreferences(context, null);
	}
	
	public static SharedPreferences getSharedPreferences(Context context, String name) {
		// Named files are opened with MODE_PRIVATE.
		return TextUtils.isEmpty(name) ? PreferenceManager.getDefaultSharedPreferences(context) : context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}
}
