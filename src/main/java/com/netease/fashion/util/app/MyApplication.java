package com.netease.fashion.util.app;

import android.app.Application;

/**
 * The application base of the app; BaseApplication builds the SDK start-up on it.
 */
public class MyApplication extends Application {
}
