/*
 * Static lookups of network identity, device identity, install, screen and audio state. The id
 * helpers build on one another: getMachineId prefers the Wi-Fi MAC address over the Android id,
 * and getUniqueId hashes the Android id with the model through Md5Util. Network type comes from
 * NetworkUtil, and the channel and app version come from ApkUtil. The string getters return "" in
 * place of null or failure.
 */
package com.netease.fashion.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

/**
 * Device, screen and install facts read from the system. Strings are never null.
 */
public class DeviceUtil {

    public static String getMacAddress(Context context) {
        try {
            // The Wi-Fi service is taken from the application context. Any exception, such as a
            // SecurityException when a permission is missing, is caught below and returns "".
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return TextUtils.isEmpty(mac) ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * "wifi", "mobile", or "" when offline.
     */
    public static String getNetworkType(Context context) {
        // The offline check comes first, so a disconnected device gets "" rather than "mobile".
        if (!NetworkUtil.isNetworkConnected(context)) {
            return "";
        }
        return NetworkUtil.isWifiConnected(context) ? "wifi" : "mobile";
    }

    /**
     * The Android id of this device and user.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be null, which becomes "".
        return id == null ? "" : id;
    }

    /**
     * Identifies the hardware: the MAC address when known, else the device id.
     */
    public static String getMachineId(Context context) {
        String mac = getMacAddress(context);
        // Falls back to the Android id when no MAC address can be read.
        return TextUtils.isEmpty(mac) ? getDeviceId(context) : mac;
    }

    /**
     * Stable id for this install on this device: md5 of the device id and the model.
     */
    public static String getUniqueId(Context context) {
        // The model string is appended directly to the id before hashing, with no separator.
        return Md5Util.md5(getDeviceId(context) + Build.MODEL);
    }

    public static PackageInfo getPackageInfo(Context context, String packageName) {
        // Returns null for an empty name, and also for a package that is not installed.
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getChannel(Context context) {
        // Same result as ApkUtil.getChannel.
        return ApkUtil.getChannel(context);
    }

    public static String getAppVersion(Context context) {
        // Same result as ApkUtil.getVersionName.
        return ApkUtil.getVersionName(context);
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    private static DisplayMetrics getMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return getMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getMetrics(context).heightPixels;
    }

    public static float getDensity(Context context) {
        return DisplayUtils.getDensity(context);
    }

    /**
     * True on large and extra large screens.
     */
    public static boolean isTablet(Context context) {
        // The mask keeps only the size bits; the size constants are ordered, so >= LARGE covers
        // both large and extra large screens.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Hardware acceleration of views came with API 11.
     */
    public static boolean isHardwareSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * True when the ringer is silent or vibrate-only, or the music stream is muted.
     */
    public static boolean isAudioDisabled(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am == null) {
            // A missing AudioManager is treated as audio being off.
            return true;
        }
        // Silent or vibrate gives true whatever the music volume is; in normal mode the result
        // depends on music volume 0 alone.
        return am.getRingerMode() != AudioManager.RINGER_MODE_NORMAL
                || am.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
    }
}
