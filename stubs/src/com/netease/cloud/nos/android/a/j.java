package com.netease.cloud.nos.android.a;

/**
 * Stand-in for the cloud upload SDK (not available): where and how one object is uploaded.
 */
public class j {
    private String bucket;
    private String objectName;
    private String contentType;
    private String token;

    public void c(String bucket) {
        this.bucket = bucket;
    }

    public void d(String objectName) {
        this.objectName = objectName;
    }

    public void a(String contentType) {
        this.contentType = contentType;
    }

    public void b(String token) {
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
