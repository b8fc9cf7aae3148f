/*
 * Volley GET request that fetches one article's JSON, parses it on Volley's worker thread with
 * DetailPageParser.parse and hands the resulting map to a listener on delivery. The reply bytes
 * are decoded as UTF-8, and the response gets a cache entry built by ResponseCacheUtil.
 */
package com.netease.fashion.magazine.magazine.info.detailpage;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.netease.fashion.util.ResponseCacheUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 *用于请求文章内容
 *
 */
class DetailPageRequest extends Request<HashMap<String, Object>> {


    /**
     * The request fetches jsonUrl. docId is kept as the key the parser looks up inside the
     * returned JSON.
     */
    public DetailPageRequest(Context context, String docId, String jsonUrl, Response.Listener<Map<String, Object>> listener, Response.ErrorListener errorListener) {
        super(Method.GET, jsonUrl, errorListener);
        this.listener = listener;
        // Keeps the application context instead of the one passed in, so a request that is still
        // queued holds no Activity.
        this.appContext = context.getApplicationContext();
        this.docId = docId;
    }

    @Override
    protected Response<HashMap<String, Object>> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data, "utf-8");
            HashMap<String, Object> data = DetailPageParser.parse(appContext, jsonString, docId);
            // The cache times are in milliseconds: 1*24*3600*1000 = 86,400,000 (one day) and 30
            // days = 2,592,000,000. Unparsable JSON still yields success with an empty map,
            // because parse catches its own errors.
            return Response.success(data, ResponseCacheUtil.toCacheEntry(response, 1L * 24 * 3600 * 1000, 30L * 24 * 3600 * 1000));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        }

    }


    @Override
    protected void deliverResponse(HashMap<String, Object> arg) {
        // Delivery goes through deliverParsed, which a subclass can override.
        deliverParsed(arg);
    }

    protected void deliverParsed(HashMap<String, Object> arg) {
        listener.onResponse(arg);
    }


    private Response.Listener<Map<String, Object>> listener;
    private Context appContext = null;
    private String docId;
}
