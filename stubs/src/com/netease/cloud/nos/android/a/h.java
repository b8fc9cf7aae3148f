package com.netease.cloud.nos.android.a;

import java.io.Serializable;

/**
 * Stand-in for the cloud upload SDK (not available): the handle of a running upload. It travels
 * inside the app's Serializable upload item.
 */
public class h implements Serializable {
    private final String objectName;

    h(String objectName) {
        this.objectName = objectName;
    }

    @Override
    public String toString() {
        return objectName;
    }
}
