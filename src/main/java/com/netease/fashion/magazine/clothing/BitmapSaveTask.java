/*
 * Writes a bitmap to the camera screen's cache file on a pool thread, then on the main thread
 * hands the resulting path to ClothingCameraActivity.openResult. The activity is held weakly, so a
 * screen that has been destroyed simply gets no callback.
 */
package com.netease.fashion.magazine.clothing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

public class BitmapSaveTask extends AsyncTask {
    /**
     * Weak, so a pending save does not keep a finished activity alive; once the activity is
     * collected, getActivity returns null.
     */
    private WeakReference<Activity> activityRef;
    private Bitmap bitmap;

    public BitmapSaveTask(Activity activity, Bitmap bitmap) {
        this.bitmap = bitmap;
        activityRef = new WeakReference<Activity>(activity);
    }

    public Activity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    protected String doSave(Void... params) {
        return ClothingCameraActivity.saveBitmap(getActivity(), bitmap);
    }

    /**
     * Returns silently when the activity is gone, is of another type, or the path is empty, which
     * is the value saveBitmap uses for failure.
     */
    protected void notifyResult(String filePath) {
        if(getActivity() == null) {
            return;
        }

        if(getActivity() instanceof ClothingCameraActivity) {
            if (!TextUtils.isEmpty(filePath)) {
                ((ClothingCameraActivity) getActivity()).openResult(filePath);
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return doSave();
    }

    @Override
    protected void onPostExecute(Object result) {
        notifyResult((String) result);
    }
}
