package com.netease.cloud.nos.android.upload;

/**
 * Stand-in for the cloud upload SDK (not available): the result handed to the upload callback.
 */
public class UploadResult {
    private final Object fileParam;
    private final int code;
    private final String message;

    public UploadResult(Object fileParam, int code, String message) {
        this.fileParam = fileParam;
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return fileParam + " " + code + " " + message;
    }
}
