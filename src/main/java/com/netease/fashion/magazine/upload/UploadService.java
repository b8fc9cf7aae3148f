/*
 * Background service that receives an UploadItem, derives a unique object name and queues a Volley
 * token request. The rest of the upload runs in Volley and SDK callbacks after onHandleIntent
 * returns. broadcastManager is created in onCreate, and those callbacks read it to report
 * progress.
 */
package com.netease.fashion.magazine.upload;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.android.volley.Request;
import com.netease.fashion.util.DeviceUtil;
import com.netease.fashion.util.Md5Util;
import com.netease.fashion.util.VolleyHelper;

public class UploadService extends IntentService {

    LocalBroadcastManager broadcastManager;

    public UploadService() {
        super("UploadService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        broadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        UploadItem uploadItem = (UploadItem) intent.getSerializableExtra("item");
        // An item that is missing or has no file path is dropped with no broadcast.
        if (uploadItem != null && !TextUtils.isEmpty(uploadItem.filePath)) {
            // The object name is the MD5 of path, device id and current time, so uploading the
            // same file twice yields two different names.
            String fileName = Md5Util.md5(uploadItem.filePath + DeviceUtil.getDeviceId(getApplicationContext())
                    + System.currentTimeMillis());
            TokenRequest tokenRequest = new TokenRequest(this, Request.Method.POST, "http://upload.example/nos/upload/token",
                    new TokenListener(UploadService.this, uploadItem, fileName),
                    new TokenErrorListener(UploadService.this, uploadItem), fileName);
            VolleyHelper.getRequestQueue(getApplicationContext()).add(tokenRequest);
        }
    }
}
