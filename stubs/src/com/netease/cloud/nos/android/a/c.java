package com.netease.cloud.nos.android.a;

/**
 * Stand-in for the cloud upload SDK (not available): the upload callback. Called from the upload
 * thread.
 */
public interface c {
    /** The object was stored. */
    void a(b result);

    /** Bytes sent so far of the whole file. */
    void a(Object fileParam, long done, long total);

    /** The resumable upload context changed (the stand-in starts every upload anew). */
    void a(Object fileParam, String oldContext, String newContext);

    /** The upload failed. */
    void b(b result);

    /** The upload was cancelled. */
    void c(b result);
}
