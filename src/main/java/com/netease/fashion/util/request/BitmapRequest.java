/*
 * Fetches an image through Volley's ImageRequest with no size cap. The caller sets the socket
 * timeout of each try, so a slow, large download is not cut off by Volley's default timeout.
 */
package com.netease.fashion.util.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;

/**
 * Loads an image at full size. timeoutSeconds is the socket timeout of each try, for large images.
 */
public class BitmapRequest extends ImageRequest {

    public BitmapRequest(Context context, String url, Response.Listener<Bitmap> listener,
                         Response.ErrorListener errorListener, float timeoutSeconds) {
        // Max width and height of 0 tell ImageRequest to decode at the image's own size, so the
        // scale type has no effect here.
        super(url, listener, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, errorListener);
        // Seconds become milliseconds, truncated: 2.5 gives 2500 ms. Retry count and backoff stay
        // at Volley's defaults.
        setRetryPolicy(new DefaultRetryPolicy((int) (timeoutSeconds * 1000),
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }
}
