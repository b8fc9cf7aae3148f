/*
 * Receives the scaled, blurred copy of the header image from the ScaledBitmapRequest in
 * bindHeaderViews and shows it in thumbImage, which onViewCreated binds.
 */
package com.netease.fashion.magazine.magazine.info.detailpage;

import android.graphics.Bitmap;

import com.android.volley.Response;

class ThumbBitmapListener implements Response.Listener<Bitmap> {
    final InfoDetailFragment fragment;
    
    ThumbBitmapListener(InfoDetailFragment fragment) {
        this.fragment = fragment;
    }
    
    public void setThumbBitmap(Bitmap bitmap) {
        this.fragment.thumbImage.setImageBitmap(bitmap);
    }

    @Override
    public void onResponse(Bitmap response) {
        setThumbBitmap(response);
    }
    
}
