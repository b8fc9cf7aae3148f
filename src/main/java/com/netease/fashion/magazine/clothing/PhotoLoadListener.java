/*
 * Volley listener that passes the downloaded clothing image's path to
 * ClothingCameraActivity.loadPhoto, which decodes the image and places it on the cover.
 */
package com.netease.fashion.magazine.clothing;

import com.android.volley.Response;

class PhotoLoadListener implements Response.Listener<String> {
    final ClothingCameraActivity activity;

    PhotoLoadListener(ClothingCameraActivity activity) {
        this.activity = activity;
    }

    public void showPhoto(String path) {
        activity.loadPhoto(path);
    }

    @Override
    public void onResponse(String path) {
        showPhoto(path);
    }
}
