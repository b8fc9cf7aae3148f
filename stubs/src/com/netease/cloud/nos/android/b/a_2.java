package com.netease.cloud.nos.android.b;

/**
 * Stand-in for the cloud upload SDK (not available): the chunk size is out of range.
 */
public class a_2 extends Exception {
    public a_2(String message) {
        super(message);
    }
}
