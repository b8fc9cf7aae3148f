/*
 * Creates a Volley RequestQueue that uses a DiskBasedCache in a fixed sub-directory and a
 * BasicNetwork over HurlStack. A new queue is built on each call, and the caller must call start
 * on it.
 */
package com.netease.fashion.util;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * Builds the app's Volley queue, not yet started, with its disk cache in
 * &lt;external cache&gt;/netease_magazine_volley (the settings screen measures and clears it).
 */
public class RequestQueueFactory {

    public static RequestQueue newRequestQueue(Context context) {
        File cacheRoot = context.getExternalCacheDir();
        if (cacheRoot == null) {
            // External storage can be unavailable and return null; the internal cache directory is
            // used instead.
            cacheRoot = context.getCacheDir();
        }
        File cacheDir = new File(cacheRoot, "netease_magazine_volley");
        return new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
    }
}
