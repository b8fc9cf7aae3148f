/*
 * Receives the full header bitmap from the BitmapRequest built in bindHeaderViews and puts it in
 * the fragment's headerImage, which onViewCreated must already have bound.
 */
package com.netease.fashion.magazine.magazine.info.detailpage;

import android.graphics.Bitmap;

import com.android.volley.Response;

class HeaderBitmapListener implements Response.Listener<Bitmap> {
    final InfoDetailFragment fragment;
    
    HeaderBitmapListener(InfoDetailFragment fragment) {
        this.fragment = fragment;
    }
    
    public void setHeaderBitmap(Bitmap headerImage) {
        this.fragment.headerImage.setImageBitmap(headerImage);
    }

    @Override
    public void onResponse(Bitmap response) {
        setHeaderBitmap(response);
    }
}
