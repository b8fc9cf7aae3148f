/*
 * A process-wide map from key to value, guarded by the class lock. Everything is lost when the
 * process ends.
 */
package com.netease.fashion.util.app;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Values kept in memory for the life of the process, shared by all screens.
 */
public class AppCache {

    private static final Map<String, Object> values = new HashMap<String, Object>();

    /**
     * The context is not used for the lookup; the map is shared across all contexts.
     */
    public static synchronized Object get(Context context, String key) {
        return values.get(key);
    }

    public static synchronized void put(Context context, String key, Object value) {
        values.put(key, value);
    }

    public static synchronized void remove(Context context, String key) {
        values.remove(key);
    }
}
