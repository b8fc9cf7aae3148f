package com.netease.cloud.nos.android.a;

/**
 * Stand-in for the cloud upload SDK (not available): the result handed to the upload callback.
 */
public class b {
    private final Object fileParam;
    private final int code;
    private final String message;

    public b(Object fileParam, int code, String message) {
        this.fileParam = fileParam;
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return fileParam + " " + code + " " + message;
    }
}
