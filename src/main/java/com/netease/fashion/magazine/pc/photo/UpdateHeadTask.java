/*
 * Runs VisitorApi.updateHead on a worker thread. Back on the main thread it saves the URL to
 * AccountManager on success, or builds a failure message, and then reports to the activity. It
 * keeps the application context and only a weak reference to the activity, so the task does not
 * keep the screen alive.
 */
package com.netease.fashion.magazine.pc.photo;

import android.content.Context;
import android.os.AsyncTask;

import com.netease.fashion.magazine.R;
import com.netease.fashion.magazine.pc.VisitorApi;
import com.netease.fashion.magazine.pc.account.AccountManager;
import com.netease.fashion.util.ResultUtil;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Saves the uploaded head image URL to the profile and, on success, to AccountManager, which
 * tells the account listeners.
 */
class UpdateHeadTask extends AsyncTask<Void, Void, Map<String, Object>> {

    private Context context;
    private String url;
    private WeakReference<TakePhotoActivity> activityRef;

    UpdateHeadTask(TakePhotoActivity activity, String url) {
        this.context = activity.getApplicationContext();
        this.url = url;
        this.activityRef = new WeakReference<TakePhotoActivity>(activity);
    }

    @Override
    protected Map<String, Object> doInBackground(Void... params) {
        return VisitorApi.updateHead(context, url);
    }

    @Override
    protected void onPostExecute(Map<String, Object> result) {
        String failure = null;
        if (ResultUtil.isSuccess(result)) {
            AccountManager.saveHeadImage(context, url, true);
        } else {
            Object data = ResultUtil.getResultData(result);
            // The failure text is the result's data as a string when present, or else the generic
            // update-failed string.
            failure = data != null ? data.toString() : context.getString(R.string.pc_update_failed);
        }
        // A destroyed activity is skipped; the saved head image stands either way.
        TakePhotoActivity activity = activityRef.get();
        if (activity != null) {
            activity.onHeadUpdated(failure);
        }
    }
}
