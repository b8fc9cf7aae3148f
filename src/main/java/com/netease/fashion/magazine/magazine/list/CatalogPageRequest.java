package com.netease.fashion.magazine.magazine.list;

import android.content.Context;

import com.android.volley.Response;
import com.netease.fashion.util.request.MapRequest;

import java.util.Map;

public class CatalogPageRequest extends MapRequest {
    public CatalogPageRequest(Context context, String catalog, int page, Response.Listener<Map<String, Object>> listener, Response.ErrorListener errListener) {
        // Always page 2 or later. Unlike the first-page requests, this one adds no
        // "download_status".
        super(context, MagazineUrlBuilder.pageUrl(catalog, page), null, listener, errListener);
    }
}
