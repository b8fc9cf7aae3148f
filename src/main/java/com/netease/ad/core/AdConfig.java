/*
 * Process-wide static SDK settings: the enabled flag, the app key, channel and platform tags, and
 * the screen density.
 */
package com.netease.ad.core;

import android.content.Context;

import com.netease.ad.util.Logger;

public class AdConfig {
    
    public static String channel = "";
    public static String platform = "android";
    public static String sdkTag = "";
    
    /**
     * Defaults to 240 dpi until init reads the real densityDpi from the context's display metrics.
     */
    static int density = 240;//densityDpi
    private static boolean enabled;
    private static String appKey;
    
    public static int getDensity() {
        return density;
    }
    
    public static void setAppKey(String appKey) {
        AdConfig.appKey=appKey;
    }
    
    public static void init(boolean isEnable,Context context)
    {
        enabled = isEnable;
        // Each init call also resets the Logger level to 0.
        Logger.logLevel = 0;
        density = context.getResources().getDisplayMetrics().densityDpi;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static boolean isEnabled()
    {
        return enabled;
    }
}
