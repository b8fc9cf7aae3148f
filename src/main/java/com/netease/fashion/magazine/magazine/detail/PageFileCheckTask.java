/*
 * Unzips a downloaded page file into the img folder of the magazine's online directory on a
 * background thread. Then, on the main thread, it asks the fragment to show the page, but only if
 * the unzip succeeded and the fragment still exists.
 */
package com.netease.fashion.magazine.magazine.detail;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * Task to check downloaded page files.
 */
class PageFileCheckTask extends AsyncTask<Void, Void, Boolean> {

    private WeakReference<MagazineOnlinePageFragment> fragmentRef;
    private Context appContext;
    private String fileName;
    private String dirName;

    PageFileCheckTask(MagazineOnlinePageFragment pageFragment,
                      String dirName,
                      String fileName)
    {
        // The application context outlives the fragment, and the fragment itself is held weakly,
        // so a destroyed page is not kept alive.
        this.appContext = pageFragment.getActivity().getApplicationContext();
        this.fragmentRef = new WeakReference<MagazineOnlinePageFragment>(pageFragment);
        this.fileName = fileName;
        this.dirName = dirName;
    }

    protected Boolean moveDownloadedFile(Void... params) {
        String dir = MagazineOnlinePageFragment.getOnlineDirPath(appContext, dirName);
        return MagazineFileHelper.moveFileToImgDir(dir, fileName);
    }

    protected void onMoveResult(Boolean result) {
        MagazineOnlinePageFragment pageFragment = null;
        if (fragmentRef != null) {
            pageFragment = fragmentRef.get();
        }
        if (pageFragment != null) {
            // A false result means the file was missing or could not be unzipped, so no page is
            // loaded.
            if (result) {
                pageFragment.loadPreparedPage(fileName);
            }
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return moveDownloadedFile(params);
    }

    @Override
    protected void onPostExecute(Boolean moved) {
        onMoveResult(moved);
    }
}
