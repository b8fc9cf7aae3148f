/*
 * Single-method callback that receives a page number.
 */
package com.netease.fashion.magazine.magazine.detail;

public interface ProgressListener {
    void onProgress(int page);
}
