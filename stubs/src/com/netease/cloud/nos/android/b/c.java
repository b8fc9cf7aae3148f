package com.netease.cloud.nos.android.b;

/**
 * Stand-in for the cloud upload SDK (not available): an upload was asked with a missing or
 * invalid parameter.
 */
public class c extends Exception {
    public c(String message) {
        super(message);
    }
}
