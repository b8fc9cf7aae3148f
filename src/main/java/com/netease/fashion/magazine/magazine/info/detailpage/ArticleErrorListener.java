/*
 * Handles a failed article download started by fetchArticle. If the fragment is still attached, it
 * switches the page to state 2 through InfoPageUtils.applyStateVisibility and shows a long failure
 * toast.
 */
package com.netease.fashion.magazine.magazine.info.detailpage;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.netease.fashion.magazine.R;

class ArticleErrorListener implements Response.ErrorListener {
    final InfoDetailFragment fragment;
    
    ArticleErrorListener(InfoDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (fragment.isAdded()) {
            InfoPageUtils.applyStateVisibility(fragment.getView(), 2);
            Toast.makeText(fragment.getActivity(), R.string.chat_common_failure, Toast.LENGTH_LONG).show();
        }
    }

}
