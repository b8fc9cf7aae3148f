/*
 * Receives both the success and the failure of an update request for AboutActivity and reports
 * back through onUpdateRequestDone. A success stores the response map in updateInfo and shows the
 * new-version notice when that map names a newer version.
 */
package com.netease.fashion.magazine.setting.about;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.netease.fashion.magazine.R;
import com.netease.fashion.magazine.update.UpdateHelper;

import java.util.Map;

class UpdateResponseHandler implements Response.ErrorListener, Response.Listener {


    final AboutActivity activity;

    UpdateResponseHandler(AboutActivity activity) {
        this.activity = activity;
    }

    public void handleUpdateInfo(Map<String, Object> updateInfo) {
        activity.updateInfo = updateInfo;
        if (UpdateHelper.hasNewerVersion(activity, updateInfo)) {
            activity.findViewById(R.id.version_update_notice).setVisibility(View.VISIBLE);
        }
        activity.onUpdateRequestDone();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Leaves updateInfo untouched, so a waiting tap gets the failure toast unless an earlier
        // request already succeeded.
        activity.onUpdateRequestDone();
    }

    @Override
    public void onResponse(Object response) {
        Map<String, Object> updateInfo = (Map<String, Object>) response;
        handleUpdateInfo(updateInfo);
    }
}
