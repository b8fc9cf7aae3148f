/*
 * Looks up a URL in the shared Volley disk cache on an AsyncTask worker. It decodes the stored
 * bytes with the charset from the cached headers and parses them into a map, which reaches the
 * callback on the main thread. The constructor has to run on the main thread because it gets the
 * queue there; doInBackground initialises the cache itself before reading. Any exception while
 * decoding or parsing is printed and ends in an empty map, so the result handed on is never null.
 */
package com.netease.fashion.util.request;

import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.Cache;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.netease.fashion.util.GsonUtils;
import com.netease.fashion.util.VolleyHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the copy of url that a MapRequest left in the Volley cache, off the main thread, and hands
 * the map to the callback. With nothing cached, or an unreadable copy, the callback gets an empty
 * map and onParsed is skipped. Started and cancelled through CacheManager.
 */
public class JsonMapTask extends AsyncTask<Void, Void, Map<String, Object>> {

    private final Context context;
    private final Cache cache;
    private final String url;
    private final ResponseCallback callback;

    public JsonMapTask(Context context, String url, ResponseCallback callback) {
        // The application context is kept so the task does not hold on to an activity while it
        // runs.
        this.context = context.getApplicationContext();
        // Fetched here on the main thread, where VolleyHelper makes its single queue.
        this.cache = VolleyHelper.getRequestQueue(context).getCache();
        this.url = url;
        this.callback = callback;
    }

    protected Context getContext() {
        return context;
    }

    /**
     * Runs on the worker thread on a cached map; subclasses may change it.
     */
    protected void onParsed(Map<String, Object> response) {
    }

    @Override
    protected Map<String, Object> doInBackground(Void... params) {
        // The queue loads the cache index on its own thread; loading it here as well makes sure
        // it is read before the first look-up.
        cache.initialize();
        // Volley's cache get does not check expiry, so the already-stale copies written by
        // MapRequest are still returned here.
        Cache.Entry entry = cache.get(url);
        if (entry != null && entry.data != null) {
            try {
                // Falls back to UTF-8 when the cached headers name no charset.
                String json = new String(entry.data, HttpHeaderParser.parseCharset(entry.responseHeaders, "UTF-8"));
                Map<String, Object> result = GsonUtils.getMap(new Gson(), json);
                if (result != null) {
                    onParsed(result);
                    return result;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new HashMap<String, Object>();
    }

    @Override
    protected void onPostExecute(Map<String, Object> result) {
        // Runs on the main thread, and only if the task was not cancelled; a cancelled task never
        // reaches the callback.
        if (callback != null) {
            callback.onResponse(result);
        }
    }
}
