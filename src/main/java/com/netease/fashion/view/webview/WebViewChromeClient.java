/*
 * A chrome client for window creation, progress, icon, title and touch-icon events, and for
 * JavaScript prompts. For the events, it first calls onClientEvent on the view given to the
 * constructor when that view is a WebViewEx, then runs the default WebChromeClient handling.
 * Prompts go to WebViewEx.handleJsPrompt first and reach the default only when that returns false
 * or the view is not a WebViewEx. The view passed into each callback is only forwarded as an
 * argument, never type-checked.
 */
package com.netease.fashion.view.webview;

import android.graphics.Bitmap;
import android.os.Message;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class WebViewChromeClient extends WebChromeClient {

    private WebView webView;

    public WebViewChromeClient(WebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        if(webView instanceof WebViewEx)
            ((WebViewEx) webView).onClientEvent(view);
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public final boolean onJsPrompt(WebView view, String url, String message,
            String defaultValue, JsPromptResult result) {

        // Returning true tells WebView the prompt was consumed, so the default prompt handling is
        // skipped.
        if (webView instanceof WebViewEx && ((WebViewEx) webView).handleJsPrompt(view, url, message, defaultValue, result)) {
            return true;
        } else {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if(webView instanceof WebViewEx)
            ((WebViewEx) webView).onClientEvent(view);
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        if(webView instanceof WebViewEx)
            ((WebViewEx) webView).onClientEvent(view);
        super.onReceivedIcon(view, icon);
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        if(webView instanceof WebViewEx)
            ((WebViewEx) webView).onClientEvent(view);
        super.onReceivedTitle(view, title);
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        if(webView instanceof WebViewEx)
            ((WebViewEx) webView).onClientEvent(view);
        super.onReceivedTouchIconUrl(view, url, precomposed);
    }
}
