/*
 * Takes the server's reply on whether the article is a favourite and stores it in
 * article.collected. While the fragment is attached, it invalidates the menu so the collect icon
 * follows.
 */
package com.netease.fashion.magazine.magazine.info.detailpage;

import com.android.volley.Response;

class CollectStatusListener implements Response.Listener<String> {
    final InfoDetailFragment fragment;
            
    CollectStatusListener(InfoDetailFragment fragment) {
        this.fragment = fragment;
    }

    public void onCollectStatusLoaded(String response) {
        // Boolean.valueOf is true only for "true" in any letter case, so any other body, null
        // included, reads as not collected.
        this.fragment.article.collected = Boolean.valueOf(response);
        if (this.fragment.isAdded()) {
            this.fragment.getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onResponse(String response) {
        onCollectStatusLoaded(response);
    }
}
