package com.netease.cloud.nos.android.exception;

/**
 * Stand-in for the cloud upload SDK (not available): an upload was asked with a missing or
 * invalid parameter.
 */
public class InvalidParameterException extends Exception {
    public InvalidParameterException(String message) {
        super(message);
    }
}
