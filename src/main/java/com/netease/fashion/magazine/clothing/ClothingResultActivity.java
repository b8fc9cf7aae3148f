/*
 * Result screen that shows the clothing image fitted to the screen and the saved head photo over
 * the same area. The head photo is positioned by inverting the matrix the camera screen used for
 * the clothing and then applying the same fit, so the two line up as they did there. The clothing
 * file is read from a cache named by the MD5 of its URL, or downloaded through a request with
 * ClothingResponseListener; onClothingLoaded is the static entry into showImages. The save button
 * writes a screen capture to the gallery. The gallery button starts SaveBitmapTask with a progress
 * dialog that UploadResultReceiver closes.
 */
package com.netease.fashion.magazine.clothing;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.fashion.magazine.R;
import com.netease.fashion.util.DeviceUtil;
import com.netease.fashion.util.Md5Util;
import com.netease.fashion.util.StorageUtil;
import com.netease.fashion.util.VolleyHelper;
import com.netease.fashion.util.request.ImageDownloadRequest;

import java.io.File;

public class ClothingResultActivity extends ActionBarActivity implements View.OnClickListener {
    private SaveBitmapTask renderTask;
    private String clothingText;
    /**
     * Package-visible so UploadResultReceiver can dismiss it when an upload ends.
     */
    ProgressDialog progressDialog;

    /**
     * The camera screen's overlay matrices, rebuilt from the Intent's float arrays; showImages
     * inverts whichever one matches the decode size.
     */
    Matrix capturedMatrix = new Matrix();
    Matrix halfMatrix = new Matrix();
    /**
     * True when the camera screen decoded the clothing at half size.
     */
    boolean isOom;

    private String bitmapPath;
    private String clothingUrl;

    /**
     * Cancels any earlier render, captures the screen and passes it to SaveBitmapTask on the
     * thread pool. It then shows a progress dialog that is reused across calls and is not
     * cancelled by outside touches.
     */
    private void renderAndShow() {
        cancelRender();
        Bitmap image = captureScreen();
        renderTask = new SaveBitmapTask(this, image);
        renderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

        if(progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.uploading_msg));
            progressDialog.setCanceledOnTouchOutside(false);
        }
        // Dismissing before show restarts a dialog left showing by an earlier call.
        if(progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog.show();
    }

    static void onClothingLoaded(ClothingResultActivity activity, String path) {
        activity.showImages(path);
    }

    /**
     * Fits the clothing image into the area below a 48 dp bar, then lays out the head photo with
     * the inverse camera matrix followed by that same fit, so both images share one screen
     * transform.
     */
    private void showImages(String path) {
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float density = metrics.density;
        int width = DeviceUtil.getScreenWidth(this);
        // Subtracts 48 dp converted to pixels; at density 3 that is 144, so a 1920 px height gives
        // 1776.
        int convasHeight = DeviceUtil.getScreenHeight(this) - (int) (48 * density);

        //显示服装
        Bitmap bitmap = null;
        // This local flag shadows the field. this.isOom keeps the camera screen's value, and
        // either one being true selects halfMatrix below.
        boolean isOom = false;
        try {
            bitmap = BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError e) {
            isOom = true;
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, option);
            option.inSampleSize = 2;
            option.inJustDecodeBounds = false;
            try {
                bitmap = BitmapFactory.decodeFile(path, option);
            } catch (OutOfMemoryError ex) {
                Toast.makeText(this, "服装获取失败，请再次尝试", Toast.LENGTH_SHORT).show();
            }
        }

        if (bitmap != null) {
            ImageView imageView = (ImageView) findViewById(R.id.cover_image);
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            Matrix matrix = new Matrix();
            int bmWidth = bitmap.getWidth();
            int bmHeight = bitmap.getHeight();

            float scaleW = width / (float) bmWidth;
            float scaleH = convasHeight / (float) bmHeight;
            // Takes the smaller scale so the whole image fits. For a 1080 x 1776 area and a 1000 x
            // 2000 image, scaleW is 1.08 and scaleH is 0.888, so scale is 0.888, the drawn width
            // is 888 and transX is (1080 - 888) / 2 = 96, which centres the image horizontally.
            // When width is the limit, no vertical offset is applied and the image stays at the
            // top.
            float scale = scaleW > scaleH ? scaleH : scaleW;
            matrix.setScale(scale, scale);
            float transX = 0;
            if (scaleW > scaleH) {
                transX = (width - bmWidth * scaleH ) / 2f;
                matrix.postTranslate(transX, 0);
            }
            imageView.setImageMatrix(matrix);
            imageView.setImageBitmap(bitmap);

            //显示头像
            ImageView headImageView = (ImageView) findViewById(R.id.small_head);
            headImageView.setScaleType(ImageView.ScaleType.MATRIX);

            // Reuses bitmap for the head photo. If this decode fails, the head view is left
            // unchanged while the clothing still shows.
            try {
                bitmap = BitmapFactory.decodeFile(bitmapPath);
                headImageView.setImageBitmap(bitmap);
            } catch (OutOfMemoryError e) {
                Toast.makeText(this, "头像获取失败，请再次尝试", Toast.LENGTH_SHORT).show();
            }

            // Inverting the camera matrix maps the head photo back out of cover coordinates, and
            // postScale and postTranslate then add the clothing's fit. At density 2, overlayMatrix
            // (scale 1.66, shift -866, 66) inverts to a scale of about 0.602 with a shift of about
            // (521.7, -39.8).
            Matrix inverted = new Matrix();
            if (this.isOom || isOom) {
                halfMatrix.invert(inverted);
            } else {
                capturedMatrix.invert(inverted);
            }
            inverted.postScale(scale, scale);
            inverted.postTranslate(transX, 0);
            headImageView.setImageMatrix(inverted);
            headImageView.invalidate();

        } else {
            Toast.makeText(this, "换装失败，请再次尝试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clearing the field after cancelling keeps a later call from cancelling the same task again.
     */
    private void cancelRender() {
        if (renderTask != null) {
            renderTask.cancel(true);
            renderTask = null;
        }
    }

    /**
     * Draws the content view onto a screen-sized bitmap over the clothing background colour.
     * sub_bar is hidden only for the length of this call, so it is left out of the image.
     */
    private Bitmap captureScreen() {
        View v = this.getWindow().findViewById(android.R.id.content);
        View sub = v.findViewById(R.id.sub_bar);
        if(sub != null) {
            sub.setVisibility(View.GONE);
        }
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // ARGB_8888 takes 4 bytes per pixel, so a 1080 x 1920 capture needs about 8.3 MB.
        Bitmap bmp = Bitmap.createBitmap(metrics.widthPixels, DeviceUtil.getScreenHeight(this), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(getResources().getColor(R.color.clothing_bg));
        v.draw(canvas);
        if(sub != null) {
            sub.setVisibility(View.VISIBLE);
        }
        return bmp;
    }

    /**
     * Inserts the bitmap into MediaStore. If that returns nothing, it creates DCIM/Camera and
     * tries once more, then toasts the result. A null bitmap on writable storage produces no toast
     * at all.
     */
    public void saveToGallery(Bitmap bitmap) {
        if (bitmap != null && StorageUtil.isExternalStorageWritable()) {
            String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null);
            if (TextUtils.isEmpty(path)) {
                File camera = new File(Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera");
                camera.mkdirs();
                path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null);
            }
            if (!TextUtils.isEmpty(path)) {
                Toast.makeText(this, getString(R.string.save_success), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, getString(R.string.save_failed), Toast.LENGTH_LONG).show();
            }
        } else if (!StorageUtil.isExternalStorageWritable()) {
            Toast.makeText(this, getString(R.string.no_external_storage), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * gallery_btn starts the render task. save_btn captures the screen and writes it to the
     * gallery on the main thread. help_btn opens the help page and closes this screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gallery_btn:
                renderAndShow();
                break;
            case R.id.save_btn:
                saveToGallery(captureScreen());
                break;
            case R.id.help_btn:
                Intent intent = new Intent(this, ClothingWebFragment.class);
                intent.putExtra("PARAM_URL", "http://help.magazine.example/special/index/");
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * Created with the field initialiser, registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver uploadReceiver = new UploadResultReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clothing_result_layout);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Expects the extras put by ClothingCameraActivity.openResult; BITMAP is the saved head
        // photo path.
        if (getIntent() != null) {
            clothingText = getIntent().getStringExtra("CLOTHING_TEXT");
            clothingUrl = getIntent().getStringExtra("CLOTHING");
            bitmapPath = getIntent().getStringExtra("BITMAP");
            isOom = getIntent().getBooleanExtra("IS_OOM", false);

            float[] value = getIntent().getFloatArrayExtra("MATRIX");
            capturedMatrix.setValues(value);
            float[] halfValue = getIntent().getFloatArrayExtra("HALF_MATRIX");
            halfMatrix.setValues(halfValue);
        }

        // The cache file is named by the MD5 of the clothing URL. When it already exists,
        // showImages runs at once with no network request.
        File appDir = this.getExternalCacheDir();
        String dir = "netease_magazine_bitmap";
        appDir = new File(appDir, dir);
        String fileName = Md5Util.md5(clothingUrl);
        File file = new File(appDir, fileName);

        if (file.exists()) {
            showImages(file.getPath());
        } else {
            VolleyHelper.getRequestQueue(this).add(
                    new ImageDownloadRequest(this, clothingUrl, new ClothingResponseListener(this), null)
            );
        }

        if (!TextUtils.isEmpty(clothingText)) {
            TextView topCloth = (TextView) findViewById(R.id.top_cloth);
            TextView bottomCloth = (TextView) findViewById(R.id.bottom_cloth);
            TextView halfCloth = (TextView) findViewById(R.id.half_cloth);
            // Text of the form "top+bottom" is split at the first '+'. A bottom containing the
            // words for skirt or shorts goes to half_cloth and anything else goes to bottom_cloth,
            // so "a+b短裤" shows "a" on top and "b短裤" in half_cloth. Text without '+' fills only the
            // top line.
            if (clothingText.contains("+")) {
                int index = clothingText.indexOf("+");
                String top = clothingText.substring(0, index);
                String bottom = clothingText.substring(index + 1, clothingText.length());
                topCloth.setVisibility(View.VISIBLE);
                topCloth.setText(top);

                if (bottom.contains("裙") || bottom.contains("短裤")) {
                    halfCloth.setVisibility(View.VISIBLE);
                    halfCloth.setText(bottom);
                } else {
                    bottomCloth.setVisibility(View.VISIBLE);
                    bottomCloth.setText(bottom);
                }
            } else {
                bottomCloth.setVisibility(View.GONE);
                halfCloth.setVisibility(View.GONE);

                topCloth.setVisibility(View.VISIBLE);
                topCloth.setText(clothingText);
            }
        }

        findViewById(R.id.save_btn).setOnClickListener(this);
        findViewById(R.id.gallery_btn).setOnClickListener(this);
        findViewById(R.id.help_btn).setOnClickListener(this);

        // Covers the four upload actions; UploadResultReceiver closes the dialog and starts
        // sharing on finish.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.upload.cancel");
        filter.addAction("action.upload.failed");
        filter.addAction("action.upload.finish");
        filter.addAction("action.upload.process");
        LocalBroadcastManager.getInstance(this).registerReceiver(uploadReceiver, filter);
    }

    /**
     * Unregistering stops broadcasts from reaching a finished screen, and dismissing the dialog
     * avoids leaking its window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(uploadReceiver);
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Consumes every item; only home has an effect, which is to finish the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }


}
