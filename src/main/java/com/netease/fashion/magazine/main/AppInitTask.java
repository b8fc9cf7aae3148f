/*
 * Sets up the FeedbackSender with the APK channel and an app key from resources, then reports an
 * app start, off the main thread. A static uptime stamp throttles this so calls less than 10
 * seconds after the last run do nothing. Any exception during setup is swallowed, and the task
 * always returns null.
 */
package com.netease.fashion.magazine.main;

import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;

import com.netease.agent.FeedbackSender;
import com.netease.fashion.magazine.R;
import com.netease.fashion.util.ApkUtil;

public class AppInitTask extends AsyncTask<Object, Object, Object> {

    /**
     * The uptime in milliseconds of the last run that did the setup, shared by all instances.
     */
    private static Long lastRunMillis = new Long(0);

    private Context appContext;

    public AppInitTask(Context ctx) {
        // Keeps the application context so the task does not hold on to the Activity passed in.
        this.appContext = ctx.getApplicationContext();
    }

    @Override
    protected Object doInBackground(Object... params) {

        synchronized (lastRunMillis) {
            long nowMillis = SystemClock.uptimeMillis();
            // 10秒内只执行一次
            if (nowMillis - lastRunMillis >= 10 * 1000) {
                lastRunMillis = nowMillis;
                try {
                    FeedbackSender.setChannel(ApkUtil.getChannel(appContext));
                    FeedbackSender.setAppKey(appContext.getString(R.string.feedback_app_key));
                    FeedbackSender.init(appContext);
                    FeedbackSender.reportStart(appContext);
                } catch (Exception e) {
                }
            }
            return null;
        }
    }
}
