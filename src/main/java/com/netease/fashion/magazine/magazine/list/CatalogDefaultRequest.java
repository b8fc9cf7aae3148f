/*
 * Volley request built on MapRequest that loads a catalog listing. MagazineUrlBuilder chooses the
 * URL and, in onParsed, adds download state to the response using the catalog kept here.
 */
package com.netease.fashion.magazine.magazine.list;

import android.content.Context;

import com.android.volley.Response;
import com.netease.fashion.util.request.MapRequest;

import java.util.Map;

public class CatalogDefaultRequest extends MapRequest {
    private String catalog;

    public CatalogDefaultRequest(Context context, String catalog, Response.Listener<Map<String, Object>> listener, Response.ErrorListener errListener) {
        // Loads page 1. The parsed response gains "download_status".
        super(context, MagazineUrlBuilder.firstPageUrl(catalog), null, listener, errListener);

        this.catalog = catalog;

    }

    @Override
    protected void onParsed(Map<String, Object> response) {
        MagazineUrlBuilder.fillDownloadStatus(getContext(), catalog, response);
    }
}
