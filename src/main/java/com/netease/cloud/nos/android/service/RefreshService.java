/*
 * Android service that, on each start, picks an address and launches an LbsRefreshTask on a fresh
 * thread, so the request runs off the main thread; it cannot be bound, as onBind returns null.
 */
package com.netease.cloud.nos.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.netease.cloud.nos.android.lbs.LbsManager;
import com.netease.cloud.nos.android.util.Logger;
import com.netease.cloud.nos.android.util.SettingsReader;

public class RefreshService extends Service {
	static final String TAG = Logger.getTag(RefreshService.class);
    
    @Override
    public IBinder onBind(Intent intent) {
        Logger.log(TAG, "Service onBind");
        return null;
    }
    
    @Override
    public void onCreate() {
        Logger.log(TAG, "Service onCreate");
        super.onCreate();
    }
    
    @Override
    public void onStart(Intent intent, int startId) {
        Logger.log(TAG, "Service onStart");
        super.onStart(intent, startId);

        // A value from the settings takes priority; only when that lookup returns null does the
        // address come from LbsManager.
        String lbsAddress = SettingsReader.getString(this, "netease_pomelo_nos_lbs");
        if (null == lbsAddress) {
            lbsAddress = LbsManager.getInstance().getLbsAddress();
        }
        // Each start spawns its own thread, so overlapping starts can run several requests at
        // once.
        Thread thread = new Thread(new LbsRefreshTask(this, lbsAddress));
        thread.start();
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log(TAG, "Service onStartCommand");
        // The inherited onStartCommand calls onStart, which is where the refresh is actually
        // launched.
        return super.onStartCommand(intent, flags, startId);
    }
}
