/*
 * Links a magazine page's HTML to the app. After each load it calls the page's content_did_appear
 * script. It handles custom-scheme URLs itself instead of navigating: tap toggles the action bar,
 * nav reports a page number, rec shows a comment prompt, and preventtouchevent and
 * stoppreventtouchevent turn pager swiping off and on.
 */
package com.netease.fashion.magazine.magazine.detail;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.fashion.util.CommentPrompt;

class MagazinePageWebViewClient extends WebViewClient {
    final MagazinePageFragment fragment;

    MagazinePageWebViewClient(MagazinePageFragment theFragment) {
        fragment = theFragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        view.loadUrl("javascript:content_did_appear()");
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("tap://")) {
            fragment.notifyActivityTapped();
            return true;
        } else if (url.startsWith("nav://")) {
            if (url.length() > 6 && MagazinePageFragment.isNumeric(url.substring(6))) {
                int page = Integer.valueOf(url.substring(6));
                fragment.onProgress(page);
            }
            return true;
        } else if (url.startsWith("rec://")) {
            new CommentPrompt(fragment.getActivity()).show();
            return true;
        } else if (url.startsWith("preventtouchevent://")) {
            fragment.notifyActivityReady(false);
            return true;
        } else if (url.startsWith("stoppreventtouchevent://")) {
            fragment.notifyActivityReady(true);
            return true;
        }

        return super.shouldOverrideUrlLoading(view, url);
    }
}
