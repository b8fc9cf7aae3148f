/*
 * Handles the upload broadcasts registered by ClothingResultActivity. Every action other than
 * progress closes the activity's progress dialog, and a finish that carries an UploadItem opens
 * sharing with the item's URL.
 */
package com.netease.fashion.magazine.clothing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.fashion.magazine.R;
import com.netease.fashion.magazine.upload.UploadItem;
import com.netease.fashion.util.ShareUtil;

class UploadResultReceiver extends BroadcastReceiver {
    final ClothingResultActivity activity;

    UploadResultReceiver(ClothingResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Finish, failure and cancel close the progress dialog; progress ticks leave it up.
        if (!"action.upload.process".equals(action) && activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }

        // The item is read for every action but only finish uses it; a missing item skips sharing.
        UploadItem item = (UploadItem) intent.getSerializableExtra("item");
        if (item != null) {
            if ("action.upload.finish".equals(action)) {
                // The item URL becomes the query string of the share page address, and the raw URL
                // is passed alongside it.
                String shareUrl = String.format("http://help.magazine.example/special/hzreturn/?%s", item.url);
                ShareUtil.shareContent(activity, activity.getString(R.string.share_content_v2), "", item.url, shareUrl);
            }
        }
    }
}
