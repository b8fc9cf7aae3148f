/*
 * Mirrors web page progress and title onto the activity that hosts the web view.
 */
package com.netease.ad.webview;

import android.app.Activity;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;

/**
 * 将加载进度和标题显示到Activity上
 */
public class ProgressChromeClient extends WebChromeClient {
    
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.FILL_PARENT,
            RelativeLayout.LayoutParams.FILL_PARENT);
    private Activity activity;
    public ProgressChromeClient(Activity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // Returning false tells the WebView that no new window was created, so pages cannot open
        // popups.
        super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        return false;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Activity progress runs from 0 to 10000 while the WebView reports 0 to 100, so 50 percent
        // becomes 5000 and 100 fills the bar.
        activity.setProgress(newProgress * 100);
    }
    
    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // The activity title follows each page title as it arrives.
        activity.setTitle(title);
    }
}
