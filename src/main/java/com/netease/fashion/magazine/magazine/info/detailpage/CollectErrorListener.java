/*
 * Runs when the server check of the favourite flag fails. While the fragment is attached, it
 * invalidates the menu so the icon is redrawn from the unchanged article.collected.
 */
package com.netease.fashion.magazine.magazine.info.detailpage;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class CollectErrorListener implements Response.ErrorListener {
    final InfoDetailFragment fragment;
            
    CollectErrorListener(InfoDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (this.fragment.isAdded()) {
            this.fragment.getActivity().invalidateOptionsMenu();
        }
    }

}
