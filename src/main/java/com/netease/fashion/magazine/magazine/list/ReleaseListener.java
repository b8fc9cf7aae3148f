/*
 * Turns catalog replies into list changes and updates the fragment's paging and spinner state by
 * calling stopRefresh, stopLoadMore or refreshData on it. It is both the Volley listener of the
 * refresh and page requests and the callback of the cached CatalogRequest.
 */
package com.netease.fashion.magazine.magazine.list;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.netease.fashion.magazine.R;
import com.netease.fashion.util.AdapterRefresher;
import com.netease.fashion.util.MapUtils;
import com.netease.fashion.util.request.ResponseCallback;

import java.util.List;
import java.util.Map;

/**
 * One instance per request. requestKey decides whether a reply replaces the list (cacheKey,
 * refreshKey) or appends a page (anything else).
 */
class ReleaseListener implements Response.ErrorListener, Response.Listener, ResponseCallback {

    final MagazineListFragment fragment;
    /**
     * The same string the request was tagged or cached with, compared against the fragment's keys
     * on every reply.
     */
    private String requestKey;

    ReleaseListener(MagazineListFragment fragment, String requestKey) {
        this.fragment = fragment;
        this.requestKey = requestKey;
    }


    public void onReleasesLoaded(Map<String, Object> responseMap){
        // Cached first load and pull-to-refresh replace the list; anything else appends a page
        boolean isRefresh = fragment.cacheKey.equals(requestKey) || fragment.refreshKey.equals(requestKey);
        List<Map<String, Object>> dataList = MapUtils.getList(responseMap, "releases");
        // A null list is treated the same as an empty one below.
        Map<String, Object> downloadStatus = MapUtils.getMap(responseMap, ("download_status"));

        if (isRefresh) {
            // A refresh reply always stops the spinner, while a cached first load with no rows
            // starts a network refresh. For example, a cached reply with 0 rows calls refreshData
            // and leaves items unchanged, while one with 12 rows replaces them.
            if (fragment.refreshKey.equals(requestKey)) {
                fragment.stopRefresh();
            } else if (dataList == null || dataList.isEmpty()) {
                fragment.refreshData();
            }
            if (dataList != null && !dataList.isEmpty()) {
                fragment.items.clear();
                fragment.items.addAll(dataList);
                // Status is rebuilt together with the list, so entries for rows that are no longer
                // listed are dropped.
                fragment.downloadStatus.clear();
                fragment.downloadStatus.putAll(downloadStatus);
                AdapterRefresher.notifyAdapter(fragment.getView(), R.id.item_list);
                if (fragment.itemAdapter != null) {
                    // A fresh list may have more pages, which undoes an earlier setHasMore(false).
                    fragment.itemAdapter.setHasMore(true);
                }
            }
            // Reset even when the reply was empty, so the next load-more asks for page 2.
            fragment.pageIndex = 2;
        } else {
            // Page replies clear the loading-more state before any rows are applied.
            fragment.stopLoadMore();
            if (dataList != null && !dataList.isEmpty()) {
                // Raised only for a page with rows: after page 2 returns rows, the next request is
                // page 3, while an empty page keeps the number and turns paging off.
                fragment.pageIndex++;
                fragment.items.addAll(dataList);
                fragment.downloadStatus.putAll(downloadStatus);
                AdapterRefresher.notifyAdapter(fragment.getView(), R.id.item_list);
            } else {
                // Both the end of paging and the no-data toast happen only while the adapter
                // exists.
                if (fragment.itemAdapter != null) {
                    fragment.itemAdapter.setHasMore(false);
                    Toast.makeText(fragment.getActivity(), fragment.getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onResponse(Object response) {
        onReleasesLoaded((Map<String, Object>) response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(fragment.getActivity(), fragment.getString(R.string.network_error), Toast.LENGTH_LONG).show();
        // Only refreshKey stops the refresh spinner. Every other key, cacheKey included, takes the
        // load-more path and marks loading as failed.
        if (fragment.refreshKey.equals(requestKey)) {
            fragment.stopRefresh();
        } else {
            fragment.stopLoadMore();
            if (fragment.itemAdapter != null) {
                fragment.itemAdapter.setLoadFailed(true);
            }
        }
    }

}
