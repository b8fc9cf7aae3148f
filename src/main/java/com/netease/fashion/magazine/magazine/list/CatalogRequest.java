/*
 * Same first-page load as CatalogDefaultRequest, but through JsonMapTask with a ResponseCallback.
 * After parsing, the download-complete flag for each listed mid is stored under download_status in
 * the response.
 */
package com.netease.fashion.magazine.magazine.list;

import android.content.Context;

import com.netease.fashion.util.request.JsonMapTask;
import com.netease.fashion.util.request.ResponseCallback;

import java.util.Map;

public class CatalogRequest extends JsonMapTask {
    private String catalog;

    public CatalogRequest(Context context, String catalog, ResponseCallback callback) {
        super(context, MagazineUrlBuilder.firstPageUrl(catalog), callback);

        this.catalog = catalog;

    }

    @Override
    protected void onParsed(Map<String, Object> response) {
        MagazineUrlBuilder.fillDownloadStatus(getContext(), catalog, response);
    }
}
