/*
 * Calls must run prepare, then start: prepare builds the download request, and start puts it on
 * the shared Volley queue. Start acts only if a request exists and neither discard nor cancel has
 * set the cancelled flag. Download errors arrive through onErrorResponse and end in
 * handleResponse, which drops every result once the task is cancelled.
 */
package com.netease.fashion.magazine.magazine.info.detailpage;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.netease.fashion.util.VolleyHelper;
import com.netease.fashion.util.request.ImageDownloadRequest;

/**
 * Downloads one page image into a local file and hands the file path back to the loader as a
 * MSG_LOAD_BACK message. A failed download hands back an empty path.
 */
class ImageLoadTask implements Response.ErrorListener {
    final PageImageLoader owner;
    final Context context;
    final PendingImage image;

    private ImageDownloadRequest request;
    /**
     * Set by discard and cancel and never cleared, so a task stops for good once it is dropped.
     */
    private boolean cancelled;

    ImageLoadTask(PageImageLoader owner, Context context, PendingImage image) {
        this.owner = owner;
        this.context = context;
        this.image = image;
    }

    void prepare() {
        request = new ImageDownloadRequest(context, image.src, new ImageResponseListener(this), this);
    }

    void start() {
        if (request != null && !cancelled) {
            VolleyHelper.getRequestQueue(context).add(request);
        }
    }

    /**
     * Drops a task that was never started.
     */
    void discard() {
        cancelled = true;
        request = null;
    }

    void cancel(boolean mayInterrupt) {
        cancelled = true;
        if (request != null) {
            request.cancel();
        }
    }

    void handleResponse(String path) {
        if (cancelled) {
            return;
        }
        ImageResult result = new ImageResult();
        result.url = image.src;
        // A null path becomes empty, so the loader never gets null content.
        result.content = path == null ? "" : path;
        owner.sendMessage(owner.obtainMessage(PageImageLoader.MSG_LOAD_BACK, result));
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        handleResponse("");
    }
}
