/*
 * Reads two bundled properties files and the app's manifest meta-data once, at construction, and
 * copies them together with a fixed host and port into the private shared preferences named
 * "NetEasePushService". The constructor sets the host and port before setup so they are ready when
 * restoreProperties writes them. setup stores the context first because loadApplicationInfo and
 * restoreProperties both use it. The loaded properties live in static fields, so each new instance
 * replaces them for every user of the class.
 */
package com.netease.pushservice.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Properties;
import java.util.Set;

public class ConfigManager {
	
	private Context context;
	/**
	 * Replaced by every constructed instance, since setup assigns it on each construction.
	 */
	public static Properties codeProperties;
	public static Properties configProperties;
	private ApplicationInfo appInfo;
	private SharedPreferences preferences;
	
	private String pomeloHost;
	private int pomeloPort;
	private String sdkVersion;
	private String sdkKey;
	private static final String TAG = Logger.makeTag(ConfigManager.class);
	
	public ConfigManager(Context context){
		Logger.debug(TAG, "ConfigManager()...");
		pomeloHost = "android.push.example";
		pomeloPort = 6002;		
		setup(context);
	}
	
	private ApplicationInfo loadApplicationInfo() {
		Logger.debug(TAG, "loadProperties()...");
		
		try {
			appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);   
		} catch (PackageManager.NameNotFoundException e) {
			// On failure appInfo stays null, and restoreProperties then writes no meta-data.
			Logger.error(TAG, "failed to find package name --> namenotfound exception", e);
		}
		return appInfo;
	}
	
	private Properties loadResourceProperties(String fileName) {
		Logger.debug(TAG, "loadSysProperties()...");
		
		Properties properties = new Properties();
		InputStream inputStream = ConfigManager.class.getResourceAsStream(fileName);
		try {
			properties.load(inputStream);
			inputStream.close();
		} catch (IOException e) {
			// The error is logged and whatever was loaded, possibly nothing, is returned.
			Logger.error(TAG, "load properties failed --> IOException", e);
		}
		return properties;
	}

	
	private void setup(Context aContext){
		context = aContext;
	
		codeProperties = loadResourceProperties("/com/netease/pushservice/configuration/code.properties");
		configProperties = loadResourceProperties("/com/netease/pushservice/configuration/config.properties");
		restoreProperties(configProperties, loadApplicationInfo());
	}
	
	/**
	 * to store properties in configration and manifest into sharepreference
	 */
	private void restoreProperties(Properties configProperties, ApplicationInfo appInfo){

		Logger.debug(TAG, "restoreProperties()...");
		
		// Null when the bundled config has no such key.
		sdkVersion = configProperties.getProperty("NETEASE_SDK_VERSION");
		sdkKey = configProperties.getProperty("NETEASE_SDK_KEY");
		
		preferences = context.getSharedPreferences("NetEasePushService", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		
		// Missing package info or a manifest without meta-data gives an empty key set, so only the
		// fixed entries below are written.
		Set<String> keys = appInfo == null || appInfo.metaData == null
				? Collections.<String>emptySet() : appInfo.metaData.keySet();
		for (String key : keys) {
			// Bundle.getString yields null for meta-data that is not a string, such as an integer
			// value.
			editor.putString(key, appInfo.metaData.getString(key));
		}
		// Written after the meta-data loop, so these entries override any manifest meta-data with
		// the same key.
		editor.putString("NETEASE_POMELO_HOST", pomeloHost);
		editor.putInt("NETEASE_POMELO_PORT", pomeloPort);
		editor.putString("NETEASE_SDK_VERSION", sdkVersion);
		editor.putString("NETEASE_SDK_KEY", sdkKey);
		// commit writes synchronously, so the preferences are stored before the constructor
		// returns.
		editor.commit();
	}

}
