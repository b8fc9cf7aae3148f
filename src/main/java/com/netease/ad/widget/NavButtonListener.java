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

    final AdContainerView outer;

    NavButtonListener(AdContainerView outer) {
        this.outer = outer;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case BUTTON_BACK:
                /*
                 * 后退
                 */
                if (outer.webView.canGoBack()) {
                    outer.webView.goBack();
                    Toast.makeText(outer.activity, "后退", 600).show();
                }
                break;

            case BUTTON_FORWARD:
                /*
                 * 前进
                 */
                if (outer.webView.canGoForward()) {
                    outer.webView.goForward();
                  Toast.makeText(outer.activity, "前进", 600).show();
                }
                break;

            case BUTTON_REFRESH:
                /*
                 * 刷新
                 */
                outer.webView.reload();
                Toast.makeText(outer.activity, "刷新", 600).show();
                break;

            case BUTTON_CLOSE:
                /*
                 * 关闭
                 */
                outer.activity.finish();
                break;
        }
    }
}
