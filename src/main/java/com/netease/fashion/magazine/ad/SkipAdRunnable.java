/*
 * Ends the splash: cancels any pending update request, starts MainActivity and finishes
 * AdActivity; it runs on AdActivity's handler after the ad delay or once the update dialog is
 * answered.
 */
package com.netease.fashion.magazine.ad;

import android.content.Intent;

import com.netease.fashion.magazine.phone.MainActivity;
import com.netease.fashion.util.VolleyHelper;

class SkipAdRunnable implements Runnable {
    final AdActivity activity;

    SkipAdRunnable(AdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        VolleyHelper.getRequestQueue(activity).cancelAll(AdActivity.updateTag);
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
