/*
 * Scales a cover bitmap to the screen width on a background thread and cuts rows off its top so
 * the scaled result is no taller than the screen. It then hands the result to the fragment on the
 * UI thread. The fragment is held through a weak reference, so a task that outlives it delivers
 * nothing.
 */
package com.netease.fashion.magazine.magazine.list.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;

import com.netease.fashion.util.DeviceUtil;

import java.lang.ref.WeakReference;

class CoverCropTask extends AsyncTask<Void, Void, Bitmap> {

    private WeakReference<MagazineDetailFragment> fragmentRef;
    private Bitmap bitmap;
    private Context context;

    public CoverCropTask(Context ctx, MagazineDetailFragment fragment, Bitmap bitmap) {
        this.context = ctx;
        this.bitmap = bitmap;
        this.fragmentRef = new WeakReference<MagazineDetailFragment>(fragment);
    }

    /**
     * Worked example: a 1080x1920 screen and a 540x1200 source give factor 2 and a scaled height
     * of 2400. So percent is 0.2, crop is 240 and newH is 960, and the kept 960 bottom rows scaled
     * by 2 fill exactly 1920 pixels.
     */
    protected Bitmap cropBitmap(Void... params) {
        Bitmap source = Bitmap.createBitmap(bitmap);

        Matrix matrix = new Matrix();
        int screenWidth = DeviceUtil.getScreenWidth(context);
        int screenHeight = DeviceUtil.getScreenHeight(context);
        float factor = (float) screenWidth / source.getWidth();

        matrix.setScale(factor, factor);
        float height = (float) source.getHeight() * factor;
        // An image already shorter than the screen is not cropped.
        float percent = Math.max(0f, (height - (float) screenHeight) / height);

        // crop and newH are measured in source pixels, because the matrix scales the subset only
        // after it has been cut out.
        int crop = (int) (((float) source.getHeight() * percent));
        int newH = (int) (((float) source.getHeight() * (1.0f - percent)));

        Bitmap resizedBitmap = Bitmap.createBitmap(source, 0, crop,
                source.getWidth(), newH, matrix, true);
        return resizedBitmap;
    }

    void deliverBitmap(Bitmap bitmap) {
        // Delivery is skipped once the fragment has been collected. When the task was cancelled,
        // AsyncTask never calls onPostExecute at all.
        MagazineDetailFragment fragment = fragmentRef != null ? fragmentRef.get() : null;
        if (fragment != null)
            fragment.setCoverBitmap(bitmap);
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return cropBitmap(params);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        deliverBitmap(result);
    }
}
