package com.netease.cloud.nos.android.upload;

/**
 * Stand-in for the cloud upload SDK (not available): where and how one object is uploaded.
 */
public class UploadParams {
    private String bucket;
    private String objectName;
    private String contentType;
    private String token;

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setToken(String token) {
        this.token = token;
    }

    String getBucket() {
        return bucket;
    }

    String getObjectName() {
        return objectName;
    }

    String getContentType() {
        return contentType;
    }

    String getToken() {
        return token;
    }
}
