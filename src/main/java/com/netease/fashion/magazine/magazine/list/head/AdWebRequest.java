/*
 * Fetches the same ad list address as AdListRequest, but through JsonMapTask with a
 * ResponseCallback, and without the device-id filtering.
 */
package com.netease.fashion.magazine.magazine.list.head;

import android.content.Context;

import com.netease.fashion.util.request.JsonMapTask;
import com.netease.fashion.util.request.ResponseCallback;

public class AdWebRequest extends JsonMapTask {

    public AdWebRequest(final Context ctx, final ResponseCallback callback) {
        super(ctx, "http://api.example/ad/magazine/androidH/0-5.html", callback);
    }
}
