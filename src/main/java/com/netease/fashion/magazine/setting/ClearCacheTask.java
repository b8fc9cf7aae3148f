/*
 * Clears every cache while a loading dialog is shown. onPreExecute opens the dialog on the main
 * thread, and doInBackground runs clearAllCaches with the application context. onPostExecute then
 * has the fragment close the dialog and recount the size, if the fragment can still be reached.
 */
package com.netease.fashion.magazine.setting;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * 清除所有缓存
 */
class ClearCacheTask extends AsyncTask<Void, Void, Void> {
    private WeakReference<SettingsFragment> fragmentRef;
    private Context appContext;

    ClearCacheTask(SettingsFragment fragment) {
        appContext = fragment.getActivity().getApplicationContext();
        fragmentRef = new WeakReference<SettingsFragment>(fragment);
    }

    @Override
    protected void onPreExecute() {
        final SettingsFragment fragment = this.fragmentRef != null ? fragmentRef
                .get() : null;
        fragment.showLoadingDialog();
    }

    protected Void clearCacheInBackground(Void... params) {
        SettingsFragment.clearAllCaches(appContext);
        return null;
    }

    /**
     * Runs on the main thread via onPostExecute. It does not run if the task was cancelled, as
     * SettingsFragment does in onDestroy.
     */
    protected void onCacheClearFinished(Void result) {
        final SettingsFragment fragment = this.fragmentRef != null ? fragmentRef
                .get() : null;
        if (fragment != null) {
            fragment.onCacheCleared();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        return clearCacheInBackground(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        onCacheClearFinished(result);
    }
}
