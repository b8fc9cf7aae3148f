package com.netease.fashion.magazine.magazine.list;

import android.content.Context;

import com.android.volley.Response;
import com.netease.fashion.util.request.MapRequest;

import java.util.Map;

public class CatalogPageRequest extends MapRequest {
    private String catalog;

    public CatalogPageRequest(Context context, String catalog, int page, Response.Listener<Map<String, Object>> listener, Response.ErrorListener errListener) {
        // Always page 2 or later. Like the first-page requests, the parsed response gains
        // "download_status", which ReleaseListener merges on load-more.
        super(context, MagazineUrlBuilder.pageUrl(catalog, page), null, listener, errListener);

        this.catalog = catalog;
    }

    @Override
    protected void onParsed(Map<String, Object> response) {
        MagazineUrlBuilder.fillDownloadStatus(getContext(), catalog, response);
    }
}
