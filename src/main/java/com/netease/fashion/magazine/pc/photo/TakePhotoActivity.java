/*
 * The take-photo bar opens a chooser. A returned image is decoded, cropped to its centre square,
 * scaled to HEAD_SIZE and shown with the save bar. Save writes it as a JPEG to the external cache,
 * starts the upload and shows a progress dialog. HeadUploadReceiver, registered from onCreate to
 * onDestroy, routes the end of that upload to onUploadEnded, which starts UpdateHeadTask or
 * reports failure. onHeadUpdated then closes the dialog and either finishes the screen or shows
 * the message.
 */
package com.netease.fashion.magazine.pc.photo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.netease.fashion.base.activity.BaseActivity;
import com.netease.fashion.magazine.R;
import com.netease.fashion.magazine.upload.UploadItem;
import com.netease.fashion.magazine.upload.UploadStarter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Changes the head photo: a photo is taken or picked, cut to a centred square, uploaded, and its
 * URL then saved to the profile (VisitorApi.updateHead) and to AccountManager.
 */
public class TakePhotoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that onActivityResult checks so that only the chooser's result is accepted.
     */
    private static final int REQUEST_PHOTO = 1;
    /**
     * Side in pixels of the saved square, and also the smallest short side that decode keeps.
     */
    private static final int HEAD_SIZE = 200;

    private ImageView imageView;
    private View takePhotoBar;
    private View saveSubmitBar;
    /**
     * The bitmap on screen, null when none is chosen; uploadPhoto does nothing while it is null.
     */
    private Bitmap photo;
    /**
     * Path of the file being uploaded. It is left non-private so HeadUploadReceiver can match
     * broadcasts to it.
     */
    String uploadPath;
    ProgressDialog progressDialog;
    private final HeadUploadReceiver uploadReceiver = new HeadUploadReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_take_picture_activity);
        getSupportActionBar().setTitle(getString(R.string.pc_change_photo));
        imageView = (ImageView) findViewById(R.id.imgView);
        takePhotoBar = findViewById(R.id.take_photo_bar);
        saveSubmitBar = findViewById(R.id.save_submit_bar);
        takePhotoBar.setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("action.upload.finish");
        filter.addAction("action.upload.failed");
        filter.addAction("action.upload.cancel");
        // Local broadcasts only. The receiver stays registered until onDestroy, so the end of an
        // upload still arrives after the dialog is dismissed.
        LocalBroadcastManager.getInstance(this).registerReceiver(uploadReceiver, filter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.take_photo_bar:
                choosePhoto();
                break;
            case R.id.close:
                showPhoto(null);
                break;
            case R.id.save:
                uploadPhoto();
                break;
        }
    }

    /**
     * Offers the gallery and, beside it, the camera.
     */
    private void choosePhoto() {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        Intent chooser = Intent.createChooser(pick, getString(R.string.pc_take_photo));
        // The camera capture intent joins the list of apps that answer the image pick.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        startActivityForResult(chooser, REQUEST_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK && data != null) {
            // A picked image comes as a URI; the camera, asked for no file, hands back its picture.
            Bitmap bitmap = data.getData() != null ? decode(data.getData())
                    : data.getExtras() != null ? (Bitmap) data.getExtras().get("data") : null;
            if (bitmap != null) {
                // Centre crop: a 640x480 bitmap gives size 480, a left offset of (640-480)/2 = 80
                // and a top offset of 0.
                int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
                Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
                // Scaled to a HEAD_SIZE square with filtering, so a small camera thumbnail is
                // enlarged and a large picture is reduced.
                showPhoto(Bitmap.createScaledBitmap(square, HEAD_SIZE, HEAD_SIZE, true));
            }
        }
    }

    /**
     * Decodes at the smallest power-of-two reduction that still covers the head size.
     */
    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions. It consumes the stream, so the real decode
            // reopens the URI.
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = 1;
            // Doubles the sample while the halved short side still reaches HEAD_SIZE. For
            // 3000x2000 the short side of 2000 allows 2, 4 and 8 (giving 250); 16 would give 125,
            // so the sample stays 8.
            while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= HEAD_SIZE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A photo shows with the save bar; null clears it and brings back the take-photo bar.
     */
    private void showPhoto(Bitmap bitmap) {
        photo = bitmap;
        imageView.setImageBitmap(bitmap);
        takePhotoBar.setVisibility(bitmap == null ? View.VISIBLE : View.GONE);
        saveSubmitBar.setVisibility(bitmap == null ? View.GONE : View.VISIBLE);
    }

    private void uploadPhoto() {
        if (photo == null) {
            return;
        }
        // The file name is fixed, so each save overwrites the previous file in the external cache.
        File file = new File(getExternalCacheDir(), "head_photo.jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.pc_update_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // Set before the upload starts so that any broadcast for this file already matches.
        uploadPath = file.getPath();
        UploadItem item = new UploadItem();
        item.filePath = uploadPath;
        UploadStarter.startUpload(this, item);
        // The dialog can be cancelled; dismissing it leaves the upload and the receiver running.
        progressDialog = ProgressDialog.show(this, "", getString(R.string.uploading_msg), true, true);
    }

    /**
     * The upload of this screen's photo ended: a finished one is saved to the profile, else the
     * failure shows.
     */
    final void onUploadEnded(UploadItem item, boolean finished) {
        if (finished) {
            // The parallel executor keeps this task from waiting behind other AsyncTasks on the
            // default serial executor.
            new UpdateHeadTask(this, item.url).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            onHeadUpdated(getString(R.string.pc_update_failed));
        }
    }

    /**
     * Closes the dialog; a null message means success, which ends this screen.
     */
    final void onHeadUpdated(String failure) {
        // The dialog may already be gone, dismissed by the user or never shown.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (failure == null) {
            finish();
        } else {
            Toast.makeText(this, failure, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops broadcasts from reaching a destroyed screen; UpdateHeadTask
        // reaches it only through a weak reference.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(uploadReceiver);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
