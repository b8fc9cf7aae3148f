/*
 * A WebView for ad pages, fully set up in its constructor. It turns on caching, JavaScript, zoom
 * and file access, registers HTTP auth values from the device session, and installs its own page
 * client, progress client and download listener. The page listener passed in is handed to the
 * AdWebViewClient so that page-finished events reach it.
 */
package com.netease.ad.webview;

import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.netease.ad.auth.model.AdResponse;
import com.netease.ad.util.DeviceInfo;

/**
 * 广告容器中的WebView
 *
 */
public class AdWebView extends WebView {

    AdWebViewClient webViewClient;
    PageLoadListener listener;
    private Activity activity;
    
    public AdWebView(Activity context, PageLoadListener listener) {
        super(context);
        // Listener and activity must be stored before init runs, because initSettings passes both
        // to the clients it creates.
        this.listener = listener;
        this.activity = context;
        init();
    }

    @SuppressWarnings("deprecation")
    private void init() {
        try {
            // Any exception from this call is ignored so that setup goes on.
            WebView.enablePlatformNotifications();
        } catch (Exception e) {
        }
        initSettings();
        initDownloadListener();
    }

    @SuppressWarnings({ "deprecation" })
    private void initSettings() {
        WebSettings settings = this.getSettings();
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLightTouchEnabled(true);
        settings.setSavePassword(true);

        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        // When auth is enabled, the session's host and realm are registered with an empty username
        // and password; the realm is joined to an empty string so it is passed as text.
        if(deviceInfo.isAuthEnabled()){
            AdResponse response = deviceInfo.getSession().getAuthResponse();
            this.setHttpAuthUsernamePassword(response.getHost(), response.getRealm()+"", "", "");
        }else{
            this.setHttpAuthUsernamePassword("", "", "", "");
        }
        // Kept in a field so that the same client instance holds the page listener.
        webViewClient = new AdWebViewClient(activity);
        webViewClient.setPageLoadListener(listener);
        setWebViewClient(webViewClient);
        setWebChromeClient(new ProgressChromeClient(activity));
    }

    private void initDownloadListener() {
        try {
            setDownloadListener(new DownloadStartListener());
        } catch (Exception e) {
        }
    }
}
