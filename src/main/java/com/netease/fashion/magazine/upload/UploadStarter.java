/*
 * Entry point that puts an UploadItem on an intent and starts UploadService.
 */
package com.netease.fashion.magazine.upload;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class UploadStarter {

    public static void startUpload(Context context, UploadItem item){
        startUpload(context, item, "pub");
    }

    public static void startUpload(Context context, UploadItem item, String category) {
        Intent intent = new Intent(context, UploadService.class);
        // A null or empty category keeps the item's existing value, which is "pub" by default.
        if(!TextUtils.isEmpty(category)){
            item.category = category;
        }
        intent.putExtra("item", item);
        context.startService(intent);
    }
}
