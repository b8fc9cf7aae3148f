/*
 * Handles downloads that a page in BaseWebFragment starts. An APK, known by its MIME type or by
 * the guessed file name, goes to DownloadHelper with UpdateHelper's APK directory as the target.
 * Any other download is handed to WebFragment.openUrlIfResolvable.
 */
package com.netease.fashion.magazine.web;

import android.app.Activity;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;

import com.netease.fashion.magazine.update.UpdateHelper;
import com.netease.fashion.util.DownloadHelper;

/**
 * Downloads started by a page. An APK goes through the download manager into the APK folder that
 * DownloadApkReceiver installs from; anything else is handed to an app that can open the URL.
 */
class DownloadListenerImpl implements DownloadListener {

    /**
     * Read at download time, so a fragment that has since been detached makes the download a
     * no-op.
     */
    final BaseWebFragment fragment;

    DownloadListenerImpl(BaseWebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
            String mimetype, long contentLength) {
        final Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        // guessFileName takes the name from the content disposition, the URL and the MIME type.
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
        // Either test suffices: a server sending "application/octet-stream" for a file named
        // "x.apk" still gets the APK path.
        if ("application/vnd.android.package-archive".equals(mimetype) || fileName.endsWith(".apk")) {
            DownloadHelper.startDownload(activity, fileName, url,
                    UpdateHelper.getApkDownloadDir(activity), fileName, true);
        } else {
            WebFragment.openUrlIfResolvable(activity, url);
        }
    }
}
