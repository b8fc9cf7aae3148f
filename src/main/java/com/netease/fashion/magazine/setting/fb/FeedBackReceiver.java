/*
 * Listens for the feedback-received broadcast and, for that action only, starts a
 * FeedBackSyncThread, so the work runs on a new thread. The thread is given this receiver and the
 * context. showNotification posts a notification through FeedBackUtils with the app icon and three
 * feedback strings.
 */
package com.netease.fashion.magazine.setting.fb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.fashion.magazine.R;

public class FeedBackReceiver extends BroadcastReceiver {

    final void showNotification(Context context, Intent intent) {
        FeedBackUtils.showNotification(context, R.drawable.icon, context.getString(R.string.fb_feedbacks),
                context.getString(R.string.fb_title), context.getString(R.string.fb_reply), intent, 0);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {

        final String action = intent.getAction();

        if ("com.netease.fashion.magazine.feedback.FEEDBACK_RECEIVED".equals(action)) {
            FeedBackSyncThread t = new FeedBackSyncThread(this, context);
            t.start();
        }
    }

}
