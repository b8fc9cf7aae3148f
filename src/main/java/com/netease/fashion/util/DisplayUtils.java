/*
 * Returns the display density factor, the multiplier from dp to pixels.
 */
package com.netease.fashion.util;

import android.content.Context;

public class DisplayUtils {
    public static float getDensity(Context ctx) {
        return ctx.getResources().getDisplayMetrics().density;
    }
}
