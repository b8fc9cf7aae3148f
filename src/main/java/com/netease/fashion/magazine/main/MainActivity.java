/*
 * On creation, starts AppInitTask and sends a feedback broadcast restricted to this app's own
 * package. On destruction, it reports the exit to FeedbackSender.
 */
package com.netease.fashion.magazine.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.netease.agent.FeedbackSender;

public class MainActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new AppInitTask(this).execute();

        // 收到feedback提示
        sendBroadcast(new Intent("com.netease.fashion.magazine.feedback.FEEDBACK_RECEIVED").setPackage(getPackageName()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The application context is used because the Activity is being torn down.
        FeedbackSender.reportExit(getApplicationContext());
    }
}
