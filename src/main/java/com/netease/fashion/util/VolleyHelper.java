/*
 * Builds one shared Volley request queue and image loader on first use and hands them out through
 * static accessors. The instance is built from the application context of the first caller; later
 * calls return it and ignore their Context.
 */
package com.netease.fashion.util;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.netease.fashion.util.cache.ImageCache;

public class VolleyHelper {
    private static VolleyHelper instance;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    private ImageCache imageCache;

    public static RequestQueue getRequestQueue(Context context) {
        return getInstance(context).requestQueue;
    }

    public static ImageLoader getImageLoader(Context context) {
        return getInstance(context).imageLoader;
    }

    private VolleyHelper(Context context) {
        init(context.getApplicationContext());
    }

    private void init(Context context) {
        // This sets Volley's log tag for the whole process, not only for this helper's queue.
        VolleyLog.setTag("System.out");
        requestQueue = RequestQueueFactory.newRequestQueue(context);
        imageCache = new ImageCache(context);
        imageLoader = new ImageLoader(requestQueue, imageCache);
        // The queue is started once here, and requests added later run without another start call.
        requestQueue.start();
    }

    private static VolleyHelper getInstance(Context context) {
        VolleyHelper ins = instance;
        if (ins == null) {
            ins = new VolleyHelper(context);
            instance = ins;
        }
        return ins;
    }
}
