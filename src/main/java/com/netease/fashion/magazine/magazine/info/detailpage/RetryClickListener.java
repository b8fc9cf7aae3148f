/*
 * Reruns fetchArticle when the state_retry view is tapped, which resets the state view and queues
 * a fresh article request.
 */
package com.netease.fashion.magazine.magazine.info.detailpage;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final InfoDetailFragment fragment;
    
    RetryClickListener(InfoDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.fetchArticle();
    }
}
