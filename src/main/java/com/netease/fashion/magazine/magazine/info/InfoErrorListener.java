package com.netease.fashion.magazine.magazine.info;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Only stops the refresh indicator; the list and page counter are left as they are.
 */
class InfoErrorListener implements Response.ErrorListener{

    final InfoListFragment fragment;
    InfoErrorListener(InfoListFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        Log.d(InfoListFragment.TAG, "onErrorResponse : " + volleyError.getMessage());
        if (fragment.isAdded()) {
            fragment.getRefreshLayout().setRefreshing(false);
        }
    }

}
