package com.netease.fashion.magazine.magazine.info.photo;

import android.graphics.Bitmap;

import com.android.volley.Response;

import uk.co.senab.photoview.PhotoView;

/**
 * Volley success listener that shows the downloaded bitmap in the PhotoView it was made for, one
 * listener per page view.
 */
class BitmapResponseListener implements Response.Listener<Bitmap> {

    final PhotoPagerAdapter adapter;
    final PhotoView photoView;

    BitmapResponseListener(PhotoPagerAdapter adapter, PhotoView photoView) {
        this.adapter = adapter;
        this.photoView = photoView;
    }

    @Override
    public void onResponse(Bitmap bitmap) {
        showBitmap(bitmap);
    }

    public void showBitmap(Bitmap bitmap) {
        photoView.setImageBitmap(bitmap);
    }
}
