/*
 * Static helpers for self-update. They compare the server's build_version with the installed
 * version code and remember which build was already prompted for. They also show the confirm
 * dialog and queue the APK download into the app's external cache, unless a download of the same
 * file is already pending or running.
 */
package com.netease.fashion.magazine.update;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.netease.fashion.magazine.R;
import com.netease.fashion.util.ApkUtil;
import com.netease.fashion.util.DownloadHelper;
import com.netease.fashion.util.MapUtils;
import com.netease.fashion.util.PreferenceUtil;
import com.netease.fashion.view.ConfirmDialog;
import com.netease.fashion.view.ConfirmDialogListener;

import java.io.File;
import java.util.Map;

public class UpdateHelper {

    /**
     * Puts the title and the content on separate lines of one message, and returns the dialog so
     * the caller can dismiss it.
     */
    public static Dialog showUpdateDialog(Activity activity, Map<String, Object> updateInfo, ConfirmDialogListener listener) {
        ConfirmDialog dialog = new ConfirmDialog(
                activity,
                activity.getString(R.string.update_notice),
                MapUtils.getString(updateInfo, "title") + "\n" + MapUtils.getString(updateInfo, "content"),
                activity.getString(R.string.update_btn_txt),
                activity.getString(R.string.cancel),
                null
        );
        dialog.setListener(listener);
        dialog.show();

        return dialog;
    }

    /**
     * Returns the cache path relative to the external storage root by removing the first match of
     * that root. For example, "/storage/emulated/0/Android/data/pkg/cache/apk_download_dir"
     * becomes "/Android/data/pkg/cache/apk_download_dir". The result is null only when the storage
     * root string is empty.
     */
    public static String getApkDownloadDir(Context context) {
        String downloadPath = context.getExternalCacheDir() + "/apk_download_dir";
        String dir = null;
        if (!TextUtils.isEmpty(downloadPath)) {
            String sdcard = Environment.getExternalStorageDirectory().toString();
            if (!TextUtils.isEmpty(sdcard)) {
                dir = downloadPath.replaceFirst(sdcard, "");
            }
        }
        return dir;
    }

    // check APP update
    public static boolean hasNewerVersion(Context context, Map<String, Object> responseMap) {
        // check if has newer version for app
        double newestVersionCode = MapUtils.getDouble(responseMap, "build_version", 0);
        int currentVersionCode = ApkUtil.getVersionCode(context);
        // A missing build_version reads as 0, so the result is false.
        return newestVersionCode > currentVersionCode;
    }

    public static boolean shouldPromptUpdate(Context context, Map<String, Object> updateInfo) {
        // check notice record
        int apkVersionNoticed = PreferenceUtil.getInt(context, "NewVersionDialog", 0);
        int apkVersion = (int) MapUtils.getDouble(updateInfo, "build_version", 0.0d);
        if (apkVersion != 0 && apkVersion > apkVersionNoticed) {
            PreferenceUtil.putInt(context, "NewVersionDialog", apkVersion);
        }
        return apkVersionNoticed == 0 || apkVersionNoticed < apkVersion;
    }

    public static void downloadApk(Context context, Map<String, Object> responseMap) {
        String url = MapUtils.getString(responseMap, "url");
        if (!TextUtils.isEmpty(url)) {
            String apkDownloadDir = UpdateHelper.getApkDownloadDir(context);
            File file = new File(Environment.getExternalStorageDirectory() + apkDownloadDir, "fashion_magazine");
            // A download for the same file URI that is still pending or running makes the id
            // non-zero, and no second download is started.
            long downloadId = DownloadHelper.findDownloadId(context, Uri.fromFile(file).toString(),
                    DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING);
            if (downloadId == 0) {
                // Removes an older finished file so the new download does not clash with it.
                if (file.exists()) {
                    file.delete();
                }
                // The target lies under "apk_download_dir", so DownloadApkReceiver treats its
                // completion as an APK install.
                DownloadHelper.startDownload(context, context.getString(R.string.app_name) + ".apk", url, apkDownloadDir, "fashion_magazine", true);
            }
        }
    }

}
