/*
 * Reacts to the end of a web view APK download. A result with zero retries counts as success and,
 * if a file came back, opens it with the package installer. Any other result shows a failure
 * toast.
 */
package com.netease.ad.webview;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.netease.ad.request.ResultListener;
import com.netease.ad.result.FileResult;
import com.netease.ad.result.Result;

/**
 * WebView下载监听器
 */
class WebDownloadResultHandler implements ResultListener {

    /*
     * 定义
     */
    final DownloadStartListener owner;

    /*
     * 构造器
     */
    WebDownloadResultHandler(DownloadStartListener owner) {
        this.owner = owner;
    }

    /*
     * 实现接口
     */
    @Override
    public void onResult(Result result) {
        // Zero retries is the success case; the result is then cast to FileResult, so any other
        // Result type would throw here.
        if(result.retryCount ==  0){
            /*
             * 开始安装
             */
            FileResult fileResult = (FileResult) result;
            // A success with no file shows nothing at all.
            if(fileResult.file != null){
                Toast.makeText(owner.context, "下载完成", 600).show();
                Intent fileIntent = new Intent();
                // NEW_TASK lets the installer start without the context having to be an Activity.
                fileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                fileIntent.setAction(android.content.Intent.ACTION_VIEW);
                fileIntent.setDataAndType(Uri.fromFile(fileResult.file), "application/vnd.android.package-archive");
                owner.context.startActivity(fileIntent); 
            }
               
        }else{
            Toast.makeText(owner.context, "下载失败", 600).show();
        }
    }
}
