/*
 * Drives only BaseWebFragment's progress indicator. It appears when a page starts while firstLoad
 * is set and is hidden on every finish. The first finish clears firstLoad, so later navigations
 * show no indicator.
 */
package com.netease.fashion.magazine.web;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.netease.fashion.view.webview.WebViewClientProxy;

class ProgressWebViewClient extends WebViewClientProxy {

	final BaseWebFragment fragment;

	ProgressWebViewClient(BaseWebFragment webFragment, WebView view) {
		super(view);
		fragment = webFragment;
	}

	@Override
	public void onPageFinished(WebView webview, String url) {
		super.onPageFinished(webview, url);
		fragment.setProgressVisible(false);
		if(fragment.firstLoad) {
			fragment.firstLoad = false;
		}
	}

	@Override
	public void onPageStarted(WebView webview, String url, Bitmap favicon) {
		super.onPageStarted(webview, url, favicon);
		if(fragment.firstLoad) {
			fragment.setProgressVisible(true);
		}
	}

}
