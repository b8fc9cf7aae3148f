/*
 * Background task that fills the MAC address and a fixed address into a vendor tracking URL and
 * queues a request for it on the Volley queue, ignoring the response and errors. Only the one
 * vendor tag matched in sendTrackRequest builds a URL; any other tag sends nothing.
 */
package com.netease.fashion.magazine.ad;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.volley.toolbox.StringRequest;
import com.netease.fashion.util.DeviceUtil;
import com.netease.fashion.util.VolleyHelper;

class MonitorTask extends AsyncTask<Void, Void, Void> {
    private Context context;
    private String trackUrl;
    private String adType;

    MonitorTask(Context context, String adType, String trackUrl) {
        // The application context is preferred so the task does not hold an activity; the given
        // context is the fallback if that is null.
        this.context = context.getApplicationContext();
        if (this.context == null) {
            this.context = context;
        }
        this.adType = adType;
        this.trackUrl = trackUrl;
    }

    protected Void sendTrackRequest(Void[] params) {
        if (!TextUtils.isEmpty(trackUrl) && !TextUtils.isEmpty(adType)) {
            String mac = DeviceUtil.getMacAddress(context);
            if (TextUtils.isEmpty(mac)) {
                mac = "00000000";
            }

            String url = null;
            if ("miaozhen".equals(adType)) {
                url = trackUrl.replace("[M_ADIP]", "127.0.0.1").replace("[M_MAC]", mac);
            }

            if (!TextUtils.isEmpty(url)) {
                StringRequest request = new StringRequest(url, null, null);
                VolleyHelper.getRequestQueue(context).add(request);
            }

        }
        return null;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return sendTrackRequest(params);
    }
}
