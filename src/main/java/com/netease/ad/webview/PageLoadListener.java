/*
 * Callback that AdWebViewClient calls when a page finishes loading; AdContainerView implements it
 * to refresh its buttons.
 */
package com.netease.ad.webview;

/**
 * 加载完成的回调
 *
 */
public interface PageLoadListener {
    public void onLoadFinished();
}
