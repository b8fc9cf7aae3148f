/*
 * Volley listener that receives the file path of a downloaded image, decodes it and shows it in
 * the given ImageView.
 */
package com.netease.fashion.magazine.clothing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.android.volley.Response;

class ImageLoadListener implements Response.Listener<String> {
    final ClothingCameraActivity activity;
    final ImageView imageView;

    ImageLoadListener(ClothingCameraActivity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    /**
     * Decodes on the calling thread at full size; a file that cannot be decoded yields null, which
     * clears the view.
     */
    public void showImage(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public void onResponse(String path) {
        showImage(path);
    }
}
