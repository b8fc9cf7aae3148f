/*
 * Callback that receives the name of a file once its download has finished.
 */
package com.netease.fashion.magazine.magazine.detail;

public interface DownloadFinishedListener {
    public void onFileDownloaded(String filePath);
}
