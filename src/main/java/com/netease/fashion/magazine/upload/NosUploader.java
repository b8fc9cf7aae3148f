/*
 * Wraps the upload SDK. configureNos installs a global configuration on UploadManager, and
 * uploadFile starts one upload that is authorised by a token from the server. Because the
 * configuration is static SDK state, it affects uploads started after it is set.
 */
package com.netease.fashion.magazine.upload;

import android.content.Context;

import com.netease.cloud.nos.android.exception.InvalidChunkSizeException;
import com.netease.cloud.nos.android.exception.InvalidParameterException;
import com.netease.cloud.nos.android.upload.UploadCallback;
import com.netease.cloud.nos.android.upload.UploadConfig;
import com.netease.cloud.nos.android.upload.UploadManager;
import com.netease.cloud.nos.android.upload.UploadParams;
import com.netease.cloud.nos.android.upload.UploadTask;

import java.io.File;

public class NosUploader {

    public static UploadTask uploadFile(
            final Context context,
            final String filePath,
            final String token,
            final String category,
            final String fileName,
            final UploadCallback uploadListener) {
        // The caller supplies the bucket and object name; the content type is always image/jpeg,
        // whatever the file holds.
        UploadParams nosUploadParams = new UploadParams();
        nosUploadParams.setBucket(category);
        nosUploadParams.setObjectName(fileName);
        nosUploadParams.setContentType("image/jpeg");
        nosUploadParams.setToken(token);
        UploadTask task = null;
        try {
            task = UploadManager.upload(context, new File(filePath), filePath, null, nosUploadParams, uploadListener);
        } catch (InvalidParameterException e) {
            e.printStackTrace();
        }
        // Returns null when the SDK throws InvalidParameterException; the exception is only
        // printed, so the caller must handle a null task.
        return task;
    }

    public static void configureNos(){
        UploadConfig nosConfig = new UploadConfig();
        try {
            // Sets 128 KiB chunks. If the size is rejected, the exception is printed and the
            // remaining settings are still applied.
            nosConfig.setChunkSize(128 * 1024);
        } catch (InvalidChunkSizeException e) {
            e.printStackTrace();
        }
        nosConfig.setChunkRetries(2);
        // Values are in milliseconds: 30 s each for connecting and for socket reads, then
        // 7,200,000 ms (2 h) for refresh and 120,000 ms (2 min) for monitoring.
        nosConfig.setConnectionTimeout(30 * 1000);
        nosConfig.setSoTimeout(30 * 1000);
        nosConfig.setRefreshInterval(2 * 60 * 60 * 1000L);
        nosConfig.setMonitorInterval(2 * 60 * 1000L);
        UploadManager.setConfig(nosConfig);
    }
}
