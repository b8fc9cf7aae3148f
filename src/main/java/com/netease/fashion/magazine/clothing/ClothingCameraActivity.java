/*
 * Camera screen for the clothing try-on. It downloads the clothing image and a small head picture,
 * places the clothing on cover_image with a density-scaled matrix, and, once a photo exists, lets
 * the user adjust it in a ZoomView. saveCompositeImage captures the adjusted bitmap and runs
 * BitmapSaveTask, whose completion calls openResult; openResult sends the two matrices, the OOM
 * flag, the saved path and the clothing data to ClothingResultActivity. openResult sends whatever
 * the matrices hold at that moment, so the values set by loadPhoto only travel once the clothing
 * download has finished. onCreate also reloads a head photo saved earlier at the shared cache
 * path.
 */
package com.netease.fashion.magazine.clothing;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.fashion.magazine.R;
import com.netease.fashion.magazine.magazine.cover.MagazineCoverActivity;
import com.netease.fashion.util.VolleyHelper;
import com.netease.fashion.util.request.ImageDownloadRequest;
import com.netease.fashion.view.ZoomView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ClothingCameraActivity extends MagazineCoverActivity {
    /**
     * Latest save in flight. Each new save cancels and replaces it, and onDestroy cancels it.
     */
    private BitmapSaveTask saveTask;

    private String smallPicUrl;
    private String bigPicUrl;

    private ZoomView zoomView;
    private String clothingText;
    private ProgressDialog progressDialog;
    /**
     * Set when the clothing image had to be decoded at half resolution. It selects halfMatrix over
     * overlayMatrix here and again in the result screen.
     */
    boolean isOom = false;
    /**
     * Cover placement for a full-size decode, filled in by loadPhoto and sent to the result screen
     * as "MATRIX".
     */
    Matrix overlayMatrix = new Matrix();
    /**
     * Cover placement for the half-size decode, sent as "HALF_MATRIX".
     */
    Matrix halfMatrix = new Matrix();

    @Override
    protected int getLayoutId() {
        return R.layout.clothing_camera_layout;
    }

    @Override
    public void initViews() {
        ImageView back = (ImageView) findViewById(R.id.back_btn);
        ImageView done = (ImageView) findViewById(R.id.done_btn);
        ImageView rotate = (ImageView) findViewById(R.id.rotate_btn);
        TextView retry = (TextView) findViewById(R.id.retry_btn);
        ImageView flash = (ImageView) findViewById(R.id.flash_btn);
        ImageView swap = (ImageView) findViewById(R.id.swap_btn);
        // These helpers run before the listeners are wired; the front-camera branch below may hide
        // flash again.
        hideFlashButtonIfUnsupported(flash);
        hideIfSingleCamera(swap);
        back.setOnClickListener(this);
        done.setOnClickListener(this);
        rotate.setOnClickListener(this);
        flash.setOnClickListener(this);
        swap.setOnClickListener(this);
        retry.setOnClickListener(this);
        TextView center = (TextView) findViewById(R.id.top_center_subject);
        center.setText("要对准眼睛和轮廓哦!");

        SurfaceView sv = (SurfaceView) findViewById(R.id.preview);
        surfaceHolder = sv.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(this);

        // With two or more cameras the front camera is chosen and the flash button is hidden.
        if (getCameraCount() >= 2) {
            cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
            flash.setVisibility(View.INVISIBLE);
        }
        // Camera.open throws RuntimeException when the camera cannot be opened. The screen stays
        // up showing only a toast, and camera keeps its previous value.
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.camera_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A true value restores the capture state: retry is hidden, flash and swap are shown subject
     * to device support, and the ZoomView is removed. A false value enters the adjust state and
     * replaces any existing ZoomView with a new one wrapping photoBitmap, so old views do not pile
     * up in preview_container.
     */
    @Override
    public void updateShareButton(boolean readyToShare) {
        ImageView done = (ImageView) findViewById(R.id.done_btn);
        if (done != null) {
            done.setBackgroundResource(readyToShare ? R.drawable.photo_item_bg : R.drawable.help_btn);
        }
        TextView title = (TextView) findViewById(R.id.top_center_text);
        title.setText(readyToShare ? getString(R.string.cover_edit_title) : getString(R.string.camera_prepare_title));
        TextView retry = (TextView) findViewById(R.id.retry_btn);
        ImageView flash = (ImageView) findViewById(R.id.flash_btn);
        ImageView swap = (ImageView) findViewById(R.id.swap_btn);
        retry.setVisibility(readyToShare ? View.GONE : View.VISIBLE);
        flash.setVisibility(readyToShare ? View.VISIBLE : View.GONE);
        swap.setVisibility(readyToShare ? View.VISIBLE : View.GONE);
        if (readyToShare) {
            hideFlashButtonIfUnsupported(flash);
            hideIfSingleCamera(swap);
        }

        TextView detail = (TextView) findViewById(R.id.top_center_subject);
        detail.setText(readyToShare ? "要对准眼睛和轮廓哦!" : "可以移动、缩放、旋转调整照片");

        RelativeLayout previewBar = (RelativeLayout) findViewById(R.id.preview_container);
        if (!readyToShare) {
            if (zoomView != null) {
                previewBar.removeView(zoomView);
            }
            zoomView = new ZoomView(this, photoBitmap);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            previewBar.addView(zoomView, params);
        } else {
            if (zoomView != null) {
                previewBar.removeView(zoomView);
            }
        }
    }

    /**
     * Writes bmp as a PNG to one fixed file under the external cache directory, so each save
     * overwrites the last, and onCreate reads the same path back. Returns that path, or an empty
     * string when bmp is null or writing fails, which BitmapSaveTask treats as failure.
     */
    public static String saveBitmap(Context context, Bitmap bmp) {
        String path = "";
        if (bmp == null) {
            return path;
        }
        File appDir = context.getExternalCacheDir();
        String dir = "clothing_head";
        appDir = new File(appDir, dir);
        // The mkdirs result is not checked; a missing directory shows up as a
        // FileNotFoundException (an IOException) from the stream below, giving an empty path.
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        String fileName = "bmp.png";
        File file = new File(appDir, fileName);
        try {
            path = file.getPath();
            FileOutputStream fos = new FileOutputStream(path);
            try {
                // PNG is lossless, so the quality value of 100 has no effect.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            path = "";
        }
        return path;
    }

    /**
     * Cancels any earlier save and closes its dialog so only one save reports back. It then
     * captures the ZoomView's adjusted image when one exists, or the raw photoBitmap otherwise.
     */
    @Override
    public void saveCompositeImage() {
        if (saveTask != null) {
            saveTask.cancel(true);
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("请稍等...");
        progressDialog.show();
        Bitmap bitmap = zoomView != null ? zoomView.captureBitmap() : photoBitmap;
        saveTask = new BitmapSaveTask(this, bitmap);
        // Runs on the thread pool instead of the default serial executor, so it does not queue
        // behind other AsyncTasks.
        saveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Retry resumes the preview first, and the inherited handler still receives every click.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.retry_btn) {
            resumePreview();
        }
        super.onClick(v);
    }

    /**
     * BitmapSaveTask calls this on the main thread after a successful save. Each matrix travels as
     * its 9 float values, and ClothingResultActivity rebuilds it with setValues.
     */
    final void openResult(String localFilePath) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        Intent intent = new Intent(this, ClothingResultActivity.class);
        float[] value = new float[9];
        overlayMatrix.getValues(value);
        float[] halfValue = new float[9];
        halfMatrix.getValues(halfValue);

        intent.putExtra("MATRIX", value);
        intent.putExtra("HALF_MATRIX", halfValue);
        intent.putExtra("IS_OOM", isOom);
        intent.putExtra("BITMAP", localFilePath);
        intent.putExtra("CLOTHING", bigPicUrl);
        intent.putExtra("CLOTHING_TEXT", clothingText);
        startActivity(intent);
    }

    /**
     * Download callback for the clothing image: hides the tip overlay, decodes the file and places
     * it on cover_image.
     */
    public void loadPhoto(String bitmapPath) {
        final RelativeLayout tip = (RelativeLayout) findViewById(R.id.tip_container);
        tip.setVisibility(View.GONE);
        ImageView imageView = (ImageView) findViewById(R.id.cover_image);

        try {
            coverBitmap = BitmapFactory.decodeFile(bitmapPath);
        } catch (OutOfMemoryError e) {
            isOom = true;
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(bitmapPath, option);
            option.inSampleSize = 2;
            option.inJustDecodeBounds = false;
            try {
                coverBitmap = BitmapFactory.decodeFile(bitmapPath, option);
            } catch (OutOfMemoryError ex) {
                Toast.makeText(this, "服装获取失败，请再次尝试", Toast.LENGTH_SHORT).show();
            }
        }

        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setImageBitmap(coverBitmap);

        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float density = metrics.density;

        // Offsets are dp values multiplied by density. At density 2, overlayMatrix scales by 1.66
        // and shifts by (-866, 66) pixels, while halfMatrix scales by 3.2 and shifts by (-840,
        // 40), about 1.93 times the full-size scale.
        overlayMatrix.setScale(density * 0.830f, density * 0.830f, 0, 0);
        overlayMatrix.postTranslate(density * -433f, density * 33f);

        halfMatrix.setScale(density * 1.6f, density * 1.6f, 0, 0);
        halfMatrix.postTranslate(density * -420, density * 20);

        if (isOom) {
            imageView.setImageMatrix(halfMatrix);
        } else {
            imageView.setImageMatrix(overlayMatrix);
        }

        imageView.invalidate();

    }

    /**
     * Reads the clothing URLs and text from the Intent. It then queues downloads of the big
     * picture (into loadPhoto) and the small head picture (into small_head), and restores any head
     * photo saved in an earlier session.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            bigPicUrl = getIntent().getStringExtra("BIG_PIC");
            smallPicUrl = getIntent().getStringExtra("SMALL_PIC");
            clothingText = getIntent().getStringExtra("PIC_TXT");
        }

        VolleyHelper.getRequestQueue(this).add(
                new ImageDownloadRequest(this, bigPicUrl, new PhotoLoadListener(this), null)
        );

        ImageView headView = (ImageView) findViewById(R.id.small_head);
        VolleyHelper.getRequestQueue(this).add(
                new ImageDownloadRequest(this, smallPicUrl, new ImageLoadListener(this, headView), null)
        );

        File appDir = this.getExternalCacheDir();
        String dir = "clothing_head";
        appDir = new File(appDir, dir);
        String fileName = "bmp.png";
        File file = new File(appDir, fileName);
        String savePath = file.getPath();
        // This is the same path saveBitmap writes. If the file exists, the photo goes straight
        // into adjust mode through updateShareButton(false); an OOM only sets photoShown to false.
        if (new File(savePath).exists()) {
            try {
                photoBitmap = BitmapFactory.decodeFile(savePath);
                photoShown = true;
                updateShareButton(false);
            } catch (OutOfMemoryError e) {
                photoShown = false;
            }
        }
    }

    /**
     * Cancelling the save means onPostExecute is not called, so openResult cannot start a new
     * screen from a destroyed one. Dismissing the dialog avoids a leaked window.
     */
    @Override
    protected void onDestroy() {
        RelativeLayout previewBar = (RelativeLayout) findViewById(R.id.preview_container);
        if (zoomView != null && previewBar != null) {
            previewBar.removeView(zoomView);
        }

        if (saveTask != null) {
            saveTask.cancel(true);
        }

        zoomView = null;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        super.onDestroy();
    }
}
