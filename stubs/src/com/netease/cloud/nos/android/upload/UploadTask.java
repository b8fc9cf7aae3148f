package com.netease.cloud.nos.android.upload;

import java.io.Serializable;

/**
 * Stand-in for the cloud upload SDK (not available): the handle of a running upload. It travels
 * inside the app's Serializable upload item.
 */
public class UploadTask implements Serializable {
    private final String objectName;

    UploadTask(String objectName) {
        this.objectName = objectName;
    }

    @Override
    public String toString() {
        return objectName;
    }
}
