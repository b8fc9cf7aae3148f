package com.netease.cloud.nos.android.upload;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.netease.cloud.nos.android.exception.InvalidParameterException;
import com.netease.cloud.nos.android.receiver.MonitorReceiver;
import com.netease.cloud.nos.android.receiver.RefreshReceiver;

import java.io.File;

/**
 * Stand-in for the cloud upload SDK's entry point (the SDK is not available). An upload runs on
 * its own thread (UploadRunnable): the file is POSTed in chunks over HTTP, with progress after
 * each chunk, then success or failure. The first upload also sets the repeating alarms that
 * start RefreshReceiver and MonitorReceiver at the configured intervals.
 */
public class UploadManager {
    private static UploadConfig config = new UploadConfig();
    private static boolean alarmsSet;

    public static void setConfig(UploadConfig conf) {
        config = conf;
    }

    /** uploadContext resumes an earlier upload; the stand-in always starts anew. */
    public static UploadTask upload(Context context, File file, Object fileParam, String uploadContext, UploadParams params, UploadCallback callback)
            throws InvalidParameterException {
        if (context == null || file == null || !file.isFile() || params == null || callback == null
                || TextUtils.isEmpty(params.getBucket()) || TextUtils.isEmpty(params.getObjectName())
                || TextUtils.isEmpty(params.getToken())) {
            throw new InvalidParameterException("missing upload parameter");
        }
        Context appContext = context.getApplicationContext();
        setAlarms(appContext);
        new Thread(new UploadRunnable(appContext, file, fileParam, params, callback, config)).start();
        return new UploadTask(params.getObjectName());
    }

    private static synchronized void setAlarms(Context context) {
        if (alarmsSet) {
            return;
        }
        alarmsSet = true;
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long now = SystemClock.elapsedRealtime();
        alarms.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, now + config.getRefreshInterval(), config.getRefreshInterval(),
                PendingIntent.getBroadcast(context, 0, new Intent(context, RefreshReceiver.class), 0));
        alarms.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, now + config.getMonitorInterval(), config.getMonitorInterval(),
                PendingIntent.getBroadcast(context, 0, new Intent(context, MonitorReceiver.class), 0));
    }
}
