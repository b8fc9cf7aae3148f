/*
 * Copies the header payload's netease_magazines list into the fragment's headItems, which the
 * header pager's AdPagerAdapter reads, and then refreshes the pager. One instance is the listener
 * for the AdWebRequest cached in loadInitialData, and another is the listener for the
 * AdListRequest that refreshData sends.
 */
package com.netease.fashion.magazine.magazine.list;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.netease.fashion.magazine.R;
import com.netease.fashion.util.AdapterRefresher;
import com.netease.fashion.util.MapUtils;
import com.netease.fashion.util.request.ResponseCallback;

import java.util.List;
import java.util.Map;

class HeadMagazineListener implements Response.ErrorListener, Response.Listener, ResponseCallback {

    final MagazineListFragment fragment;

    HeadMagazineListener(MagazineListFragment fragment) {
        this.fragment = fragment;
    }

    public void onHeadLoaded(Map<String, Object> responseMap) {
        List<Map<String, Object>> netEaseMagazines = MapUtils.getList(responseMap, "netease_magazines");
        // A missing or empty list leaves the current header items in place, so a blank reply never
        // empties the pager.
        if (netEaseMagazines != null && !netEaseMagazines.isEmpty()) {
            fragment.headItems.clear();
            fragment.headItems.addAll(netEaseMagazines);
            AdapterRefresher.refreshAdapter(fragment.headerView, R.id.head_pager);
            // Runs after the copy so the header becomes visible once items exist.
            fragment.updateHeaderVisibility();
        }
    }

    @Override
    public void onResponse(Object response) {
        onHeadLoaded((Map<String, Object>) response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }

}
