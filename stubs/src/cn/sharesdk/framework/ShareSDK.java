package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for the ShareSDK entry point (an outside social-share SDK that can't be had). Sharing
 * goes through the system chooser (OnekeyShare), so start-up only keeps the application context.
 */
public class ShareSDK {

    static Context context;

    public static void initSDK(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
