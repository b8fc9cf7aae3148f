/*
 * Banner size shared by AdViewFactory: 320 by 50 until setAdWidth is called.
 */
package com.netease.ad.core;

import com.netease.ad.AdSdk;
import com.netease.ad.util.Utils;

public class AdSizeConfig {
    private static boolean defaultSize = true;
    public static int adWidth = 320, adHeight = 50;
    /**
     * Stores the width as given and sets the height to 50 dp in pixels; e.g. at 2x density,
     * adHeight becomes 100 and density becomes 2.0.
     */
    public static void setAdWidth(int width) {
        defaultSize = false;
        adWidth = width;
        adHeight = Utils.dpToPx(AdSdk.getInstance().getContext(), 50);
        density = adHeight / 50.0F;
    }
    private static float density = 1;
}
