/*
 * Chrome client for WebFragment that denies every geolocation prompt without retaining the
 * decision, so pages are asked again each time, and otherwise defers to WebViewChromeClient.
 */
package com.netease.fashion.magazine.web;

import android.webkit.GeolocationPermissions;
import android.webkit.WebView;

import com.netease.fashion.view.webview.WebViewChromeClient;

class GeolocationChromeClient extends WebViewChromeClient {

	final WebFragment fragment;

	GeolocationChromeClient(WebFragment webFragment, WebView view) {
		super(view);
		fragment = webFragment;
	}

	@Override
	public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
		super.onGeolocationPermissionsShowPrompt(origin, callback);
		callback.invoke(origin, false, false);
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
	}

}
