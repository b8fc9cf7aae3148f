/*
 * Page callbacks for AdWebView. It shows the activity's indeterminate progress while a page loads,
 * resets AdContainerView's back-press count on each new page, and tells the page listener when
 * loading ends. It also cancels pages with certificate errors and loads every link in the same
 * view.
 */
package com.netease.ad.webview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.ad.widget.AdContainerView;

/**
 * WebView的Client回调
 * 
 */
public class AdWebViewClient extends WebViewClient {

    PageLoadListener listener;
    final Activity activity;
    private Context context;
    
    public AdWebViewClient(Context context) {
        this.context = context;
        // The context is cast to Activity, so a non-Activity context throws ClassCastException
        // here.
        this.activity = (Activity) this.context;
    }
    
    public void setPageLoadListener(PageLoadListener pageLoadListener) {
        listener = pageLoadListener;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.setProgressBarIndeterminateVisibility(false);
        super.onPageFinished(view, url);
        // listener stays null until setPageLoadListener is called, so a finish event before that
        // goes unreported.
        if (listener != null)
            listener.onLoadFinished();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Resetting the count means each new page again needs two back presses before the
        // container lets it close.
        AdContainerView.resetBackPressCount();
        activity.setProgressBarIndeterminateVisibility(true);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        super.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // 证书无效时不继续加载
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Each clicked link is loaded in this same view, and returning true stops the WebView from
        // handling it elsewhere.
        view.loadUrl(url);
        return true;
    }
}
