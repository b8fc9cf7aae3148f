package com.netease.fashion.magazine.magazine.info;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Stops the refresh indicator and leaves the list as it is. A failed load-more also sets the page
 * counter back, so the footer's retry asks for the same page.
 */
class InfoErrorListener implements Response.ErrorListener{

    final InfoListFragment fragment;
    final boolean loadMore;
    InfoErrorListener(InfoListFragment fragment, boolean loadMore){
        this.fragment = fragment;
        this.loadMore = loadMore;
    }
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        Log.d(InfoListFragment.TAG, "onErrorResponse : " + volleyError.getMessage());
        if (loadMore) {
            fragment.onLoadMoreFailed();
        }
        if (fragment.isAdded()) {
            fragment.getRefreshLayout().setRefreshing(false);
        }
    }

}
