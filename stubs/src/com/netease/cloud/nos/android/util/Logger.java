package com.netease.cloud.nos.android.util;

import android.util.Log;

/**
 * Stand-in for the cloud upload SDK's logger (the SDK is not available): writes to logcat.
 */
public class Logger {
    public static String getTag(Class<?> cls) {
        return "NOS." + cls.getSimpleName();
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
