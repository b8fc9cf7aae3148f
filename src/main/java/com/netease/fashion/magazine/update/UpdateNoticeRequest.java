/*
 * Volley request for the fixed update-notice JSON. MapRequest hands the parsed map to listener, or
 * the failure to errorListener.
 */
package com.netease.fashion.magazine.update;

import android.content.Context;

import com.android.volley.Response;
import com.netease.fashion.util.request.MapRequest;

import java.util.Map;

public class UpdateNoticeRequest extends MapRequest {

    public UpdateNoticeRequest(Context context, Response.Listener<Map<String, Object>> listener, Response.ErrorListener errorListener) {
        super(context, "http://m.update.example/special/ladyfashion/update_notice_android.json", null, listener, errorListener);
    }

}
