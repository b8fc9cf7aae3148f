package com.netease.cloud.nos.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.netease.cloud.nos.android.util.Logger;

/**
 * Stand-in for the cloud upload SDK's monitor service (the SDK is not available). Like
 * RefreshService, every start runs the report on a new thread.
 */
public class MonitorService extends Service {
    static final String TAG = Logger.getTag(MonitorService.class);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Logger.log(TAG, "Service onStart");
        super.onStart(intent, startId);
        new Thread(new MonitorRunnable(this)).start();
    }
}
