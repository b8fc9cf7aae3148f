/*
 * Puts the image URLs from a cover-list response at the front of the activity's cover list. It
 * then refreshes the adapter and asks the activity to load the remote cover.
 */
package com.netease.fashion.magazine.magazine.cover;

import com.netease.fashion.util.request.ResponseCallback;

import java.util.List;
import java.util.Map;

class CoverPageListener implements ResponseCallback {

    final MagazineCoverActivity activity;

    CoverPageListener(MagazineCoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object rsp) {
        // The response is cast to a map without a check, so any other type fails here with a
        // ClassCastException.
        prependCovers((Map<String, Object>) rsp);
    }

    /**
     * Nothing changes when the extracted list is null or empty, so neither the adapter nor the
     * remote cover load is touched. Each URL is inserted at index 0, which reverses the batch:
     * urls [a, b, c] leave covers starting [c, b, a, …].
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
