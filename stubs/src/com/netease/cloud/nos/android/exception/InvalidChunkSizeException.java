package com.netease.cloud.nos.android.exception;

/**
 * Stand-in for the cloud upload SDK (not available): the chunk size is out of range.
 */
public class InvalidChunkSizeException extends Exception {
    public InvalidChunkSizeException(String message) {
        super(message);
    }
}
