package com.netease.fashion.magazine.upload;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class UploadStarter {

    public static void startUpload(Context activity, UploadItem item){
        startUpload(activity, item, "pub");
    }

    public static void startUpload(Context activity, UploadItem item, String category) {
        Intent intent = new Intent(activity, UploadService.class);
        if(!TextUtils.isEmpty(category)){
            item.category = category;
        }
        intent.putExtra("item", item);
        activity.startService(intent);
    }
}
