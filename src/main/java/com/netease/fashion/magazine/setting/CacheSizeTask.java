/*
 * Works out the total cache size off the main thread and shows it on the settings screen.
 * doInBackground calls computeCacheSize with the application context, and onPostExecute passes the
 * text to the fragment if it can still be reached.
 */
package com.netease.fashion.magazine.setting;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * 计算缓存尺寸
 */
class CacheSizeTask extends AsyncTask<Void, Void, String> {
    /**
     * Weak, so a pending task does not keep a destroyed fragment alive. Once the fragment is
     * collected, the result is dropped.
     */
    private WeakReference<SettingsFragment> fragmentRef;
    private Context appContext;

    CacheSizeTask(SettingsFragment fragment) {
        // The fragment must be attached to an activity when the task is built, since the context
        // is read here.
        appContext = fragment.getActivity().getApplicationContext();
        fragmentRef = new WeakReference<SettingsFragment>(fragment);
    }

    protected String loadCacheSize(Void... params) {
        return SettingsFragment.computeCacheSize(appContext);
    }

    protected void showCacheSize(String result) {
        final SettingsFragment fragment = this.fragmentRef != null ? fragmentRef
                .get() : null;
        if (fragment != null) {
            fragment.updateCacheSizeSummary(result);
        }
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(Void... params) {
        return loadCacheSize(params);
    }

    @Override
    protected void onPostExecute(String result) {
        showCacheSize(result);
    }
}
