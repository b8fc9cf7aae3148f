/*
 * Requests one page download in the background through DownloadHelper, placing it in the
 * magazine's online folder. Html pages are deduplicated by a download id stored in preferences
 * under the magazine id and file name. Jpg pages are skipped when the target image already exists.
 * The task returns nothing and has no main-thread callback.
 */
package com.netease.fashion.magazine.magazine.detail;

import android.content.Context;
import android.os.AsyncTask;

import com.netease.fashion.util.DownloadHelper;
import com.netease.fashion.util.PreferenceUtil;

import java.io.File;

/**
 * Files downloader for online magazine
 */
class OnlinePageDownloadTask extends AsyncTask<Void, Void, Void> {

    private Context appContext;
    private String url;
    private String fileName;
    private String pageType;
    private String dirName;
    private int pageMode;
    private String pageName;


    OnlinePageDownloadTask(MagazineOnlinePageFragment pageFragment,
                           String pageType,
                           String url,
                           String fileName,
                           String relativeDir,
                           String pageName,
                           int pageMode) {
        // Only the application context is kept, so the task does not hold the fragment. The
        // fragment must be attached when the task is built.
        this.appContext = pageFragment.getActivity().getApplicationContext();
        this.pageType = pageType;
        this.url = url;
        this.fileName = fileName;
        this.dirName = relativeDir;
        this.pageMode = pageMode;
        this.pageName = pageName;
    }

    protected Void downloadPage(Void... params) {
        String magazinePath = MagazineOnlinePageFragment.getRelativeOnlineDir(appContext, dirName);
        if (pageType.equals("html")) {
            long downloadId = PreferenceUtil.getLong(appContext, dirName, fileName, 0);
            // Zero means no download has been recorded yet. The id is saved only when
            // DownloadHelper returns a nonzero one, and onFileDownloaded later checks for it.
            if (downloadId == 0) {
                downloadId = DownloadHelper.startDownload(appContext, "html", url, magazinePath, fileName, false);
                if (downloadId != 0) {
                    PreferenceUtil.putLong(appContext, dirName, fileName, downloadId);
                }
            }
        } else if (pageType.equals("jpg")) {
            // Rich mode saves the image under the page_path name as it is. Simple mode appends
            // .jpg to the page number, giving for example 5.jpg.
            if (pageMode >= 2) {
                if (!new File(MagazineOnlinePageFragment.getOnlineDirPath(appContext, dirName), pageName).exists()) {
                    DownloadHelper.startDownload(appContext, "jpg", url, magazinePath, pageName, false);
                }
            } else if (!new File(MagazineOnlinePageFragment.getOnlineDirPath(appContext, dirName), pageName + ".jpg").exists()) {
                DownloadHelper.startDownload(appContext, "jpg", url, magazinePath, pageName + ".jpg", false);
            }
        }
        return null;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return downloadPage(params);
    }
}
