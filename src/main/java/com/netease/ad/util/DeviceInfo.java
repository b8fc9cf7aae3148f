/*
 * Reports device and network facts for the ad SDK. The static helpers query Android system
 * services through the SDK's context. The lazily created single instance holds an ad session and a
 * state flag, and these two together decide whether traffic goes through a proxy.
 */
package com.netease.ad.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.netease.ad.AdSdk;
import com.netease.ad.network.session.AdResponse;
import com.netease.ad.network.session.AdSession;

public class DeviceInfo {

	private static DeviceInfo instance = null;
	
	// 手机状态, 0 表示就绪
	private int state;
	/**
	 * Created together with the instance; isAuthEnabled and isProxyNetwork read its auth response,
	 * proxy and response host.
	 */
	private AdSession session = new AdSession();

	/**
	 * The instance is created on the first call and reused by every later call.
	 */
	public static DeviceInfo getInstance() {
		if (instance == null ){
			instance = new DeviceInfo();
		}
		return instance;
	}

	

	public static boolean isSdcardMounted() {
		String state = Environment.getExternalStorageState();
		return state.equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * 获取当前可用的网络类型.
	 * Wifi返回wifi，移动网络返回mobile，没有网络返回""
	 */
	public static String getNetworkType() {
		// Any exception thrown while querying is swallowed and yields the empty string. Network
		// types other than wifi and mobile yield the empty string too.
		try {
			final ConnectivityManager connectivityManager = (ConnectivityManager) (AdSdk.getInstance()
					.getContext().getSystemService(Context.CONNECTIVITY_SERVICE));
			final NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			if (info == null) {
				return "";
			}
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				return "wifi";
			}
			if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				return "mobile";
			}
		} catch (Exception e) {
		}

		return "";
	}

	public static String getOperatorCode() {
		final TelephonyManager teleManager = (TelephonyManager) AdSdk.getInstance()
				.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		final String operator = teleManager.getSimOperator();

		if (Utils.isEmpty(operator)) {
			return "";
		}

		// Matches the SIM operator string by prefix against fixed codes. Empty or unmatched values
		// give the empty string.
		if (operator.startsWith("46000") || operator.startsWith("46002")
				|| operator.startsWith("46007")) {
			return "cm";
		}

		if (operator.startsWith("46001")) {
			return "cu";
		}

		if (operator.startsWith("46003") || operator.startsWith("46005")) {
			return "ct";
		}

		return "";
	}

	public static String getDeviceId() {
		final TelephonyManager teleManager = (TelephonyManager) (AdSdk.getInstance()
				.getContext().getSystemService(Context.TELEPHONY_SERVICE));
		return teleManager.getDeviceId();
	}

	public AdSession getSession() {
		return session;
	}

	/**
	 * 会话中带有HTTP认证信息时为true
	 */
	public boolean isAuthEnabled() {
		return session.getAuthResponse() != null;
	}

	public boolean isReady(){
		return state == 0;
	}
	
	/**
	 * 未就绪时，代理地址含wap，或未设代理但响应中带有host，则需要走代理.
	 */
	public boolean isProxyNetwork() {
		if (isReady()) {
			return false;
		}
		if (Utils.isEmpty(session.getProxy())) {
			final AdResponse response = session.getResponse();
			if(response != null && !Utils.isEmpty(response.getHost())) {
				return true;
			}else{
				return false;
			}
		}
		// The contains check is case-sensitive, so a proxy written in upper case does not match.
		if ((session.getProxy()).contains("wap")) {
			return true;
		}
		return false;
	}
}
