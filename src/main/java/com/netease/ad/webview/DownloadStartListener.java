/*
 * Starts an APK download for any file the web view offers: it shows a toast, then runs an
 * ApkDownloadTask with the request details. The task reports to a WebDownloadResultHandler, which
 * reads this listener's context to show results and launch the installer.
 */
package com.netease.ad.webview;

import android.content.Context;
import android.webkit.DownloadListener;
import android.widget.Toast;

import com.netease.ad.AdSdk;
import com.netease.ad.request.ApkDownloadTask;

/**
 * WebView下载监听
 */
public class DownloadStartListener implements DownloadListener {

    /*
     * 定义
     */
    Context context = AdSdk.getInstance().getContext();

    /*
     * 实现接口
     */
    @Override
    public void onDownloadStart(
            String url, 
            String userAgent,
            String contentDisposition, 
            String mimetype, 
            long contentLength) {
        /*
         * 开始下载
         */
        Toast.makeText(context,"开始下载",600).show();
        ApkDownloadTask downloadTask = new ApkDownloadTask(url,userAgent,contentDisposition,mimetype,contentLength);
        // The handler keeps this listener so that it can reach the context once the task ends.
        downloadTask.start(new WebDownloadResultHandler(this));
    }
}
