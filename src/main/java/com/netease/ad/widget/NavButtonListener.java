/*
 * Click handler shared by the container's four buttons. It switches on the clicked view's id,
 * which AdContainerView sets to these constants, and drives the container's web view or closes its
 * activity.
 */
package com.netease.ad.widget;

import android.view.View;
import android.widget.Toast;

/**
 * 实现button监听接口，用于监听Button的点击事件
 * 
 */
class NavButtonListener implements View.OnClickListener {

    /**
     * 后退
     */
    static final int BUTTON_BACK = 100;
    /**
     * 前进
     */
    static final int BUTTON_FORWARD = 101;
    /**
     * 刷新
     */
    static final int BUTTON_REFRESH = 102;
    /**
     * 关闭
     */
    static final int BUTTON_CLOSE = 104;

    final AdContainerView container;

    NavButtonListener(AdContainerView container) {
        this.container = container;
    }

    public void onClick(View v) {
        // Ids other than the four constants are ignored.
        switch (v.getId()) {
            // Back and forward act only when history exists in that direction, so a press on a
            // dimmed button does nothing and shows no toast.
            case BUTTON_BACK:
                /*
                 * 后退
                 */
                if (container.webView.canGoBack()) {
                    container.webView.goBack();
                    Toast.makeText(container.activity, "后退", 600).show();
                }
                break;

            case BUTTON_FORWARD:
                /*
                 * 前进
                 */
                if (container.webView.canGoForward()) {
                    container.webView.goForward();
                  Toast.makeText(container.activity, "前进", 600).show();
                }
                break;

            case BUTTON_REFRESH:
                /*
                 * 刷新
                 */
                container.webView.reload();
                // Refresh always reloads the current page, with no history check.
                Toast.makeText(container.activity, "刷新", 600).show();
                break;

            case BUTTON_CLOSE:
                /*
                 * 关闭
                 */
                container.activity.finish();
                // Close finishes the whole host activity, not just the container view.
                break;
        }
    }
}
