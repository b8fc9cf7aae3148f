/*
 * Receives the downloaded cover bitmap, shows it in the header image view and then asks the
 * fragment to crop it for the background.
 */
package com.netease.fashion.magazine.magazine.list.detail;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.Response;

class CoverImageListener implements Response.Listener<Bitmap> {
    final ImageView imageView;
    final MagazineDetailFragment fragment;

    CoverImageListener(MagazineDetailFragment fragment, ImageView imageView) {
        this.fragment = fragment;
        this.imageView = imageView;
    }

    /**
     * The bitmap must be set first, because cropImage reads it back from the view's drawable.
     */
    public void showBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
        fragment.cropImage(imageView);
    }

    @Override
    public void onResponse(Bitmap response) {
        showBitmap(response);
    }
}
