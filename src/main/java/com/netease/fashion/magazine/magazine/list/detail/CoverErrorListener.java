/*
 * Volley error callback for the cover image request; its empty body leaves the header as it was
 * when the download fails.
 */
package com.netease.fashion.magazine.magazine.list.detail;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class CoverErrorListener implements Response.ErrorListener {
    final MagazineDetailFragment fragment;

    CoverErrorListener(MagazineDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
