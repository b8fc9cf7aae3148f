/*
 * Volley listener for the update notice request: a successful response, cast to a parameter map,
 * is stored on AdActivity and, when UpdateHelper says a newer version exists and should be
 * prompted, replaces the pending ad and skip tasks with an update dialog. Errors are ignored, so
 * the splash continues on its timers.
 */
package com.netease.fashion.magazine.ad;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.netease.fashion.magazine.update.UpdateHelper;

import java.util.Map;

class UpdateListener implements Response.ErrorListener, Response.Listener {
    final AdActivity activity;

    UpdateListener(AdActivity activity) {
        this.activity = activity;
    }

    public void handleUpdateResponse(Map<String, Object> updateParams) {
        activity.updateParams = updateParams;
        if (UpdateHelper.hasNewerVersion(activity, updateParams)
                && UpdateHelper.shouldPromptUpdate(activity, updateParams)) {
            activity.handler.removeCallbacks(activity.skipAdTask);
            activity.handler.removeCallbacks(activity.loadAdTask);
            // Any earlier dialog is dismissed before the new one is stored in loadingDialog, which
            // onDestroy also dismisses.
            activity.dismissDialog();
            activity.loadingDialog = UpdateHelper.showUpdateDialog(activity, updateParams, activity);
        }
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
    }

    @Override
    public void onResponse(Object response) {
        handleUpdateResponse((Map<String, Object>) response);
    }
}
