/*
 * Handles DownloadManager completion and notification-click broadcasts. onReceive finds the
 * download id, asks DownloadHelper for its record and routes on the local path. For magazine
 * downloads, completion posts a notice and a click opens an app page. For APK downloads,
 * completion posts a notice and then starts the install. showDownloadNotification takes its title
 * from the magazine record when there is one, and picks its target activity from the path and from
 * whether the app is in the foreground.
 */
package com.netease.fashion.magazine.update;

import android.app.DownloadManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.netease.fashion.base.BaseApplication;
import com.netease.fashion.magazine.R;
import com.netease.fashion.magazine.magazine.detail.MagazineFramentActivity;
import com.netease.fashion.magazine.magazine.download.DownloadMainActivity;
import com.netease.fashion.magazine.magazine.download.MagazineDownloadManager;
import com.netease.fashion.magazine.phone.MainActivity;
import com.netease.fashion.util.ApkUtil;
import com.netease.fashion.util.DownloadHelper;
import com.netease.fashion.util.MapUtils;

import java.io.File;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public class DownloadApkReceiver extends BroadcastReceiver {

    /**
     * Needs FLAG_ACTIVITY_NEW_TASK because it starts activities from a receiver context. The
     * download list opens while the magazine is in the foreground; otherwise MainActivity opens.
     */
    private static void openAppPage(Context context) {
        Intent intent;
        if (BaseApplication.isMagazineForeground(context)) {
            intent = new Intent();
            intent.setClass(context, DownloadMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            intent = new Intent();
            intent.setClass(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private static void showDownloadNotification(Context context, long downloadId, String defaultTitle, String localPath) {
        // An id of 0 means no download was found, so nothing is posted.
        if (downloadId != 0) {
            String title = defaultTitle;
            Map<String, Object> result = new HashMap<String, Object>();
            // A non-empty name in the magazine record replaces the DownloadManager title.
            if (MagazineDownloadManager.queryDownloadRecord(context, downloadId, result)) {
                String name = MapUtils.getString(result, "name");
                if (!TextUtils.isEmpty(name)) {
                    title = name;
                }
            }

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent intent;
            final String MID_IDENTITY = "/";
            String magazineId = null;
            if (localPath != null && localPath.contains(MID_IDENTITY)) {
                // the last path segment is the magazine id
                int location = localPath.lastIndexOf(MID_IDENTITY);
                magazineId = localPath.substring(location + MID_IDENTITY.length());
            }
            if (!TextUtils.isEmpty(magazineId) && BaseApplication.isMagazineForeground(context)) {
                intent = new Intent(context, MagazineFramentActivity.class);
                intent.putExtra("mid", magazineId);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                intent = new Intent(context, MainActivity.class);
            }
            // The id, cast to int, serves as both request code and notification id. Each download
            // gets its own PendingIntent and notice, and a repeat broadcast for the same id
            // replaces the earlier notice.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) downloadId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            String msg = context.getString(R.string.download_success_notice);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setAutoCancel(true);
            builder.setContentTitle(title);
            builder.setContentText(msg);
            builder.setContentIntent(pendingIntent);
            builder.setWhen(System.currentTimeMillis());
            builder.setSmallIcon(R.drawable.push_logo);
            builder.setTicker(title + msg);

            notificationManager.notify((int) downloadId, builder.build());
        }
    }

    private static void installApk(Context context, String localPath) {
        if (!TextUtils.isEmpty(localPath)) {
            try {
                // localPath is a URI string taken from COLUMN_LOCAL_URI. A malformed or non-file
                // URI throws here and is caught below, which skips the install.
                File apk = new File(URI.create(localPath));
                if (apk.exists()) {
                    ApkUtil.install(context, apk);
                }
            } catch (Exception e) {
                // ignore malformed uri
                return;
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        boolean isReceiveDownloadComplete = DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action);
        boolean isClickDownloadNotification = DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action);

        Map<String, Object> downloadInfo = new HashMap<String, Object>();
        long downloadId = 0;
        if (isReceiveDownloadComplete || isClickDownloadNotification) {
            if (isReceiveDownloadComplete) {
                // The extra defaults to 0 when missing, and a 0 id posts no notice and starts no
                // action below.
                downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            } else if (isClickDownloadNotification) {
                long[] ids = intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
                if (ids != null && ids.length > 0) {
                    // Only the first clicked download is handled.
                    downloadId = ids[0];
                }
            }
            // Records that DownloadHelper does not report under any of these statuses end
            // processing here. On success it fills downloadInfo, which the steps below read.
            if (!DownloadHelper.queryDownload(context, downloadId,
                    DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING
                            | DownloadManager.STATUS_PAUSED | DownloadManager.STATUS_SUCCESSFUL, downloadInfo)) {
                return;
            }
        } else {
            return;
        }

        String localPath = MapUtils.getString(downloadInfo, DownloadManager.COLUMN_LOCAL_URI);
        if (downloadId != 0 && !TextUtils.isEmpty(localPath)) {
            String title = MapUtils.getString(downloadInfo, DownloadManager.COLUMN_TITLE);

            // The directory name inside the path decides the download type, and the magazine
            // directory is checked first.
            if (localPath.contains("magazine_download_dir")) {
                // 下载杂志
                if (isReceiveDownloadComplete) {
                    showDownloadNotification(context, downloadId, title, localPath);
                } else {
                    openAppPage(context);
                }

            } else if (localPath.contains("ad_apk_download_dir") ||
                    localPath.contains("apk_download_dir")) {

                // Clicks on APK notifications do nothing. The APK notice gets a null path, so it
                // always targets MainActivity.
                if (isReceiveDownloadComplete) {
                    showDownloadNotification(context, downloadId, title, null);
                    installApk(context, localPath);
                }
            }
        }
    }
}
