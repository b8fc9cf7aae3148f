/*
 * Clears the static state the app keeps for the whole process before each start, and cancels open
 * requests when the application ends, so each Robolectric test begins as a new process would.
 * onCreate reaches the Volley helper and CacheManager's task map through reflection, and only then
 * lets BaseApplication start.
 */
package com.netease.fashion.host;

import com.android.volley.RequestQueue;
import com.netease.fashion.base.BaseApplication;
import com.netease.fashion.util.CacheManager;
import com.netease.fashion.util.VolleyHelper;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The app's application as the host starts it for each test and for the start: in a new process.
 * Robolectric keeps one JVM for all tests and drops what is left in a test's main looper when the test ends,
 * while the process-wide state the app keeps in static fields lives on: a Volley queue whose requests wait
 * for deliveries that were dropped, cache reads that never finish. A new process has none of it, so it is
 * cleared here before BaseApplication starts. Set in robolectric.properties.
 */
public class HostApplication extends BaseApplication {
    @Override
    public void onCreate() {
        // Must come before super.onCreate, so that nothing BaseApplication does at its start meets
        // the helper or tasks an earlier test left.
        newProcess();
        super.onCreate();
    }

    /** The process ends with its test: the requests still in flight deliver nothing into the next test. */
    @Override
    public void onTerminate() {
        // The predicate accepts every request, so all are cancelled whatever their tag.
        VolleyHelper.getRequestQueue(this).cancelAll(request -> true);
        super.onTerminate();
    }

    /**
     * Reads private static fields by name. A renamed field in VolleyHelper or CacheManager shows
     * up as a failed start.
     */
    private static void newProcess() {
        try {
            Field volley = VolleyHelper.class.getDeclaredField("instance");
            volley.setAccessible(true);
            Object helper = volley.get(null);
            // Null when nothing in this JVM has made the helper yet. There is then no queue to
            // stop.
            if (helper != null) {
                // The queue is stopped before the helper is dropped, so its dispatchers take no
                // more of the old requests.
                Field queue = VolleyHelper.class.getDeclaredField("requestQueue");
                queue.setAccessible(true);
                ((RequestQueue) queue.get(helper)).stop();
                volley.set(null, null);
            }
            // The map is static (read with a null owner) and is emptied in place, so CacheManager
            // keeps the same map object.
            Field tasks = CacheManager.class.getDeclaredField("tasks");
            tasks.setAccessible(true);
            ((Map<?, ?>) tasks.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // Wrapped unchecked, so a missing field fails the application's start at once.
            throw new IllegalStateException(e);
        }
    }
}
