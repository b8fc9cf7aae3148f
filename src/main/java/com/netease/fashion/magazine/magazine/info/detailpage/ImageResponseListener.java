/*
 * Volley success listener that hands each string response to ImageLoadTask.handleResponse by way
 * of deliver.
 */
package com.netease.fashion.magazine.magazine.info.detailpage;

import com.android.volley.Response;

class ImageResponseListener implements Response.Listener<String> {
    final ImageLoadTask loader;

    ImageResponseListener(ImageLoadTask loader) {
        this.loader = loader;
    }

    public void deliver(String path) {
        loader.handleResponse(path);
    }

    public void onResponse(String path) {
        deliver(path);
    }
}
