/*
 * Volley listener for the launcher's ad image: when the download succeeds, it hides one view and
 * decodes the file into the other.
 */
package com.netease.fashion.magazine.clothing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Response;

class SplashLoadListener implements Response.Listener<String> {
    final ImageView splashView;
    final ImageView imageView;
    final ClothingLauncherActivity activity;

    /**
     * The launcher passes hz_logo as splashView and splash_image as imageView, so the logo is
     * hidden and the downloaded image fills the splash view.
     */
    SplashLoadListener(ClothingLauncherActivity activity, ImageView splashView, ImageView imageView) {
        this.activity = activity;
        this.splashView = splashView;
        this.imageView = imageView;
    }

    public void onImageLoaded(String path) {
        splashView.setVisibility(View.GONE);
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public void onResponse(String path) {
        onImageLoaded(path);
    }
}
