/*
 * Handles the Volley result of the cover-list request. A success puts the returned image URLs at
 * the front of the activity's covers, refreshes the adapter and loads the remote cover. An error
 * only asks the activity to show its load-error state.
 */
package com.netease.fashion.magazine.magazine.cover;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;

class CoverResponseListener implements Response.ErrorListener, Response.Listener {

    final MagazineCoverActivity activity;

    CoverResponseListener(MagazineCoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The error is not inspected: every kind of failure gets the same error display.
        activity.showLoadError();
    }

    @Override
    public void onResponse(Object rsp) {
        prependCovers((Map<String, Object>) rsp);
    }

    /**
     * Nothing changes for a null or empty list. Each URL is inserted at index 0, so the batch ends
     * up reversed: urls [a, b, c] give covers starting [c, b, a, …].
     */
    public void prependCovers(Map<String, Object> rsp) {
        List<Object> urls = CoverListUtil.extractImageUrls(rsp);
        if (urls != null && !urls.isEmpty()) {
            for (Object url : urls) {
                activity.covers.add(0, url);
            }
            activity.adapter.notifyDataSetChanged();
            activity.loadRemoteCover();
        }
    }
}
