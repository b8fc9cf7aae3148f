/*
 * Handles the end of an APK download started from an AdFrameLayout. A success with zero retries
 * opens the file in the package installer, and any other result shows a failure toast. All toasts
 * and the install intent use the AdSdk context.
 */
package com.netease.ad.widget;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.netease.ad.AdSdk;
import com.netease.ad.request.ResultListener;
import com.netease.ad.result.FileResult;
import com.netease.ad.result.Result;

/**
 * 广告监听器
 * 用于监听广告实现下载的请求的响应
 */
class AdDownloadResultHandler implements ResultListener {

    /*
     * 广告视图
     */
    final AdFrameLayout owner;

    /*
     * 构造器
     */
    AdDownloadResultHandler(AdFrameLayout owner) {
        this.owner = owner;
    }

    /*
     * 实现接口
     */
    @Override
    public void onResult(Result result) {
        // Zero retries marks success; the cast assumes the task returns a FileResult.
        if(result.retryCount ==  0){
            /*
             * 开始安装
             */
            FileResult fileResult = (FileResult) result;
            // A success without a file shows nothing.
            if(fileResult.file != null){
                Toast.makeText(AdSdk.getInstance().getContext(), "下载完成", 600).show();
                Intent fileIntent = new Intent();
                // NEW_TASK lets the installer start from the AdSdk context without it having to be
                // an Activity.
                fileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                fileIntent.setAction(android.content.Intent.ACTION_VIEW);
                fileIntent.setDataAndType(Uri.fromFile(fileResult.file), "application/vnd.android.package-archive");
                AdSdk.getInstance().getContext().startActivity(fileIntent); 
            }
               
        }else{
            Toast.makeText(AdSdk.getInstance().getContext(), "下载安装包失败", 600).show();
        }
    }
}
