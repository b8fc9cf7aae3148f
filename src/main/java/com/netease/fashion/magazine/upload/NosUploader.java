package com.netease.fashion.magazine.upload;

import android.content.Context;

import com.netease.cloud.nos.android.a.c;
import com.netease.cloud.nos.android.a.h;
import com.netease.cloud.nos.android.a.i;
import com.netease.cloud.nos.android.a.j;

import java.io.File;

public class NosUploader {

    public static h uploadFile(
            final Context context,
            final String filePath,
            final String token,
            final String category,
            final String fileName,
            final c uploadListener) {
        j nosUploadParams = new j();
        nosUploadParams.c(category);
        nosUploadParams.d(fileName);
        nosUploadParams.a("image/jpeg");
        nosUploadParams.b(token);
        h task = null;
        try {
            task = i.a(context, new File(filePath), filePath, null, nosUploadParams, uploadListener);
        } catch (com.netease.cloud.nos.android.b.c e) {
            e.printStackTrace();
        }
        return task;
    }

    public static void configureNos(){
        com.netease.cloud.nos.android.a.a_2 nosConfig = new com.netease.cloud.nos.android.a.a_2();
        try {
            nosConfig.c(128 * 1024);
        } catch (com.netease.cloud.nos.android.b.a_2 e) {
            e.printStackTrace();
        }
        nosConfig.d(2);
        nosConfig.a(30 * 1000);
        nosConfig.b(30 * 1000);
        nosConfig.a(2 * 60 * 60 * 1000L);
        nosConfig.b(2 * 60 * 1000L);
        i.a(nosConfig);
    }
}
