package com.netease.fashion.magazine.magazine.info.detailpage;

import com.android.volley.Response;

class ImageResponseListener implements Response.Listener<String> {
    final ImageLoadTask loader;

    ImageResponseListener(ImageLoadTask loader) {
        this.loader = loader;
    }

    public void deliver(String src) {
        loader.handleResponse(src);
    }

    /**
     * Volley's response string goes straight to the task's handleResponse.
     */
    public void onResponse(String url) {
        deliver(url);
    }
}
