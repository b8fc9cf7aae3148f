/*
 * Volley success callback for the info list request, receiving a cursor and an item count. It
 * swaps the cursor into the fragment's adapter, clears the loading-more footer, stops the refresh
 * spinner, and sets lastPageReached. Nothing happens if the fragment is no longer added.
 */
package com.netease.fashion.magazine.magazine.info;

import android.database.Cursor;
import android.util.Log;
import android.util.Pair;
import android.widget.CursorAdapter;

import com.android.volley.Response;

class InfoResponseListener implements Response.Listener<Pair<Cursor,Integer>>{

    final InfoListFragment fragment;
    InfoResponseListener(InfoListFragment fragment){
        this.fragment = fragment;
    }

    public void onInfoLoaded(Pair<Cursor,Integer> result) {
        Log.d(InfoListFragment.TAG, "onResponse: Download json data from net and insert into db successfullly");
        if (fragment.isAdded()) {
//            exchange the cursor
            CursorAdapter adapter = (CursorAdapter) fragment.getAdapter().getWrappedAdapter();
            if (adapter != null) {
                // changeCursor closes the previous cursor. The footer state is cleared only when a
                // wrapped adapter exists.
                adapter.changeCursor(result.first);
                fragment.getAdapter().setLoadingMore(false);
            }
            // With pageSize 20, a response of 12 items sets lastPageReached and a response of 20
            // leaves paging on.
            fragment.getRefreshLayout().setRefreshing(false);
//            fewer items than a page means nothing more to load
            fragment.lastPageReached = result.second < fragment.pageSize;
        }
    }
    @Override
    public void onResponse(Pair<Cursor, Integer> result) {
        onInfoLoaded(result);
    }

}
