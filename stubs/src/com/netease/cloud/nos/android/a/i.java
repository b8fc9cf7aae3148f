package com.netease.cloud.nos.android.a;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.netease.cloud.nos.android.receiver.MonitorReceiver;
import com.netease.cloud.nos.android.receiver.RefreshReceiver;

import java.io.File;

/**
 * Stand-in for the cloud upload SDK's entry point (the SDK is not available). An upload runs on
 * its own thread (UploadRunnable): the file is POSTed in chunks over HTTP, with progress after
 * each chunk, then success or failure. The first upload also sets the repeating alarms that
 * start RefreshReceiver and MonitorReceiver at the configured intervals.
 */
public class i {
    private static a_2 config = new a_2();
    private static boolean alarmsSet;

    public static void a(a_2 conf) {
        config = conf;
    }

    /** uploadContext resumes an earlier upload; the stand-in always starts anew. */
    public static h a(Context context, File file, Object fileParam, String uploadContext, j params, c callback)
            throws com.netease.cloud.nos.android.b.c {
        if (context == null || file == null || !file.isFile() || params == null || callback == null
                || TextUtils.isEmpty(params.getBucket()) || TextUtils.isEmpty(params.getObjectName())
                || TextUtils.isEmpty(params.getToken())) {
            throw new com.netease.cloud.nos.android.b.c("missing upload parameter");
        }
        Context appContext = context.getApplicationContext();
        setAlarms(appContext);
        new Thread(new UploadRunnable(appContext, file, fileParam, params, callback, config)).start();
        return new h(params.getObjectName());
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
