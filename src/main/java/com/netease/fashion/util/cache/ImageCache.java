/*
 * Gives Volley's ImageLoader a byte-bounded LRU cache of decoded bitmaps. Bitmaps are sized by
 * their pixel bytes, and recycled ones are evicted when they are read.
 */
package com.netease.fashion.util.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * In-memory bitmap cache for Volley's ImageLoader, sized to an eighth of the app's memory class.
 * The image bytes themselves stay in the Volley disk cache.
 */
public class ImageCache implements ImageLoader.ImageCache {

    private final LruCache<String, Bitmap> cache;

    public ImageCache(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Without an ActivityManager, 16 MB is assumed as the memory class.
        int memoryClass = am == null ? 16 : am.getMemoryClass();
        // For a memory class of 64 MB this is 64 * 1024 * 1024 / 8 = 8,388,608 bytes.
        cache = new LruCache<String, Bitmap>(memoryClass * 1024 * 1024 / 8) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Measured in bytes, the same unit as the maximum size: a 100 by 50 ARGB_8888
                // bitmap has 400 row bytes and counts as 20,000.
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    @Override
    public Bitmap getBitmap(String url) {
        Bitmap bitmap = cache.get(url);
        // A recycled bitmap cannot be drawn, so it is evicted and the loader fetches the image
        // again.
        if (bitmap != null && bitmap.isRecycled()) {
            cache.remove(url);
            return null;
        }
        return bitmap;
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
