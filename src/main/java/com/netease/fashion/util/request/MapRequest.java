/*
 * Sends the request, decodes the body with the charset from its headers and parses it into a map
 * on the network thread. Subclasses can adjust the map through onParsed before it is delivered.
 * The map is returned with a cache entry built by ResponseCacheUtil from the raw response. A bad
 * charset, non-JSON text and a null map all become a ParseError for the error listener.
 */
package com.netease.fashion.util.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.netease.fashion.util.GsonUtils;
import com.netease.fashion.util.ResponseCacheUtil;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * GETs a JSON object (a POST when params are given) and parses it with Gson, numbers as Double.
 * The body is kept in the Volley cache under the URL, already stale, so the next request still
 * goes to the network while JsonMapTask can read the last copy.
 */
public class MapRequest extends Request<Map<String, Object>> {

    private final Context context;
    private final Map<String, String> params;
    private final Response.Listener<Map<String, Object>> listener;

    public MapRequest(Context context, String url, Map<String, String> params,
                      Response.Listener<Map<String, Object>> listener, Response.ErrorListener errorListener) {
        // The method follows params: null means GET, and any map, even an empty one, means POST
        // with a form-encoded body built from getParams.
        super(params == null ? Method.GET : Method.POST, url, errorListener);
        this.context = context.getApplicationContext();
        this.params = params;
        this.listener = listener;
    }

    protected Context getContext() {
        return context;
    }

    /**
     * Runs on the network thread once the body is parsed; subclasses may change the map.
     */
    protected void onParsed(Map<String, Object> result) {
    }

    @Override
    protected Map<String, String> getParams() {
        // Volley reads this only when building a POST or PUT body; for a GET params is null
        // anyway.
        return params;
    }

    @Override
    protected Response<Map<String, Object>> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            Map<String, Object> result = GsonUtils.getMap(new Gson(), json);
            if (result == null) {
                // A ParseError built from the response keeps its status code and headers for the
                // error listener.
                return Response.error(new ParseError(response));
            }
            onParsed(result);
            // The cache entry is built from the raw response, so whatever onParsed changed in the
            // map is not in the cached copy.
            return Response.success(result, ResponseCacheUtil.toCacheEntry(response, 0, 0));
        } catch (UnsupportedEncodingException | RuntimeException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(Map<String, Object> response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
