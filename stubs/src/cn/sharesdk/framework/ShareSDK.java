package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for the ShareSDK entry point (an outside social-share SDK that can't be had). Sharing
 * goes through the system chooser (OnekeyShare), so start-up has nothing to set up.
 */
public class ShareSDK {

    /**
     * Empty here, where the real call sets up ShareSDK.
     */
    public static void initSDK(Context ctx) {
    }
}
