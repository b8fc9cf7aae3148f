package com.netease.fashion.magazine.magazine.list.head;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

public class AdDownloadDir {
    /**
     * Returns the ad APK cache path with the external storage root stripped. For example,
     * "/sdcard/Android/data/x/cache/ad_apk_download_dir" becomes
     * "/Android/data/x/cache/ad_apk_download_dir". Without an external cache folder it returns null.
     */
    public static String getAdApkDir(Context ctx) {
        String apkDir = ctx.getExternalCacheDir() == null ? null : ctx.getExternalCacheDir() + "/ad_apk_download_dir";
        if (!TextUtils.isEmpty(apkDir)) {
            String root = Environment.getExternalStorageDirectory().toString();
            if (!TextUtils.isEmpty(root)) {
                return apkDir.replaceFirst(root, "");
            }
        }

        return null;
    }
}
