/*
 * Passes WebView loading progress on to the fragment's current NewsPageJS after the default
 * handling. Progress that arrives while none exists, before the first showArticle, is dropped.
 */
package com.netease.fashion.magazine.magazine.info.detailpage;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class DetailChromeClient extends WebChromeClient {
    final InfoDetailFragment fragment;
    
    DetailChromeClient(InfoDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (this.fragment.newsPageJs != null) {
            this.fragment.newsPageJs.onProgressChanged(view, newProgress);
        }
    }

}
