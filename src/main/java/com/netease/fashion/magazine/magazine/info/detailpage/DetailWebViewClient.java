/*
 * Runs when the article page finishes loading and switches the fragment's view to state 1.
 * fetchArticle sets state 0 before loading, and ArticleErrorListener sets state 2 on failure.
 */
package com.netease.fashion.magazine.magazine.info.detailpage;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class DetailWebViewClient extends WebViewClient {
    final InfoDetailFragment fragment;
    
    DetailWebViewClient(InfoDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        InfoPageUtils.applyStateVisibility(fragment.getView(), 1);
    }
}
