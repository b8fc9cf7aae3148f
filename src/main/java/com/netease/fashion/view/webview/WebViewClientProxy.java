/*
 * A web view client for history updates, resource loads and page start and finish. It calls
 * onClientEvent on the constructor's view when that view is a WebViewEx, then runs the default
 * WebViewClient handling; any other WebView gets only the default.
 */
package com.netease.fashion.view.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewClientProxy extends WebViewClient {
    /**
     * Typed as a plain WebView, so a view that is not a WebViewEx still works but receives no
     * notifications.
     */
    private WebView webView;

	public WebViewClientProxy(WebView webView) {
        this.webView = webView;
    }

	@Override
	public void doUpdateVisitedHistory(WebView view, String url,
			boolean isReload) {
        if(webView instanceof WebViewEx)
		    ((WebViewEx)webView).onClientEvent( view);
		super.doUpdateVisitedHistory(view, url, isReload);
	}

	@Override
	public void onLoadResource(WebView view, String url) {
        if(webView instanceof WebViewEx)
		    ((WebViewEx)webView).onClientEvent( view);
		super.onLoadResource(view, url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
        if(webView instanceof WebViewEx)
		    ((WebViewEx)webView).onClientEvent( view);
		super.onPageFinished(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if(webView instanceof WebViewEx)
		    ((WebViewEx)webView).onClientEvent( view);
		super.onPageStarted(view, url, favicon);
	}
}
