package com.netease.cloud.nos.android.upload;

/**
 * Stand-in for the cloud upload SDK (not available): the upload callback. Called from the upload
 * thread.
 */
public interface UploadCallback {
    /** The object was stored. */
    void onSuccess(UploadResult result);

    /** Bytes sent so far of the whole file. */
    void onProgress(Object fileParam, long done, long total);

    /** The resumable upload context changed (the stand-in starts every upload anew). */
    void onContextChanged(Object fileParam, String oldContext, String newContext);

    /** The upload failed. */
    void onFailure(UploadResult result);

    /** The upload was cancelled. */
    void onCancel(UploadResult result);
}
