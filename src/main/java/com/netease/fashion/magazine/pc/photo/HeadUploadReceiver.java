/*
 * Reads the UploadItem carried in the "item" extra and acts only when its filePath equals the
 * activity's current uploadPath. The finish action counts as finished; failed, cancel or any other
 * action counts as not finished.
 */
package com.netease.fashion.magazine.pc.photo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.fashion.magazine.upload.UploadItem;

/**
 * Hands the end of the head-photo upload to TakePhotoActivity; uploads of other files are left
 * alone.
 */
class HeadUploadReceiver extends BroadcastReceiver {
    final TakePhotoActivity activity;

    HeadUploadReceiver(TakePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        UploadItem item = (UploadItem) intent.getSerializableExtra("item");
        if (item != null && item.filePath != null && item.filePath.equals(activity.uploadPath)) {
            activity.onUploadEnded(item, "action.upload.finish".equals(intent.getAction()));
        }
    }
}
