package com.startup.sdk;

import android.content.Context;

/**
 * Stand-in for an outside start-up SDK that the application initialises when it starts (it can't
 * be had, and the app calls nothing else on it): init has nothing to start.
 */
public class StartupSdk {

    public static void init(Context ctx) {
    }
}
