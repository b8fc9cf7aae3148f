/*
 * Serializable state of one upload, passed between components as the "item" intent extra and
 * updated in place as the upload proceeds.
 */
package com.netease.fashion.magazine.upload;

import com.netease.cloud.nos.android.upload.UploadTask;

import java.io.Serializable;

public class UploadItem implements Serializable {
    public String filePath;
    public String url;
    public int taskId = -1;
    public String category = "pub";
    public UploadTask uploadTask;
    public UploadStatus state = UploadStatus.Waiting;
    public int progress;
}
