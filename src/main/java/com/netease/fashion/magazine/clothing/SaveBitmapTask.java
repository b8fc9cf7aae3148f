/*
 * Saves a bitmap to a fixed cache file on a background thread, then queues that file for upload on
 * the UI thread. doInBackground writes the image while holding the shared Locks.lock, so the write
 * cannot overlap other code synchronized on that lock. onPostExecute passes the result, a file or
 * null on failure, to uploadFile. The activity reference is dropped after the upload step or on
 * cancel, so the task holds it no longer than needed.
 */
package com.netease.fashion.magazine.clothing;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.netease.fashion.magazine.common.Locks;
import com.netease.fashion.magazine.upload.UploadItem;
import com.netease.fashion.magazine.upload.UploadStarter;
import com.netease.fashion.magazine.upload.UploadStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class SaveBitmapTask extends AsyncTask<Void, Void, File>  {

    private Activity activity;
    /**
     * Application context taken at construction; the background step uses it to find the external
     * cache directory.
     */
    private Context context;

    private Bitmap bitmap;

    public SaveBitmapTask(Activity activity, Bitmap bitmap) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.bitmap = bitmap;
    }

    @Override
    protected File doInBackground(Void... params) {
        return saveBitmapToFile(params);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

        activity = null;
    }

    @Override
    protected void onPostExecute(File file) {
        uploadFile(file);
    }

    protected File saveBitmapToFile(Void... params) {
        synchronized (Locks.lock) {
            File cropFile = null;

            OutputStream outputStream = null;

            try {

                String cropFileName = context.getExternalCacheDir() + "/fashion_magazine_clothing.png";
                cropFile = new File(cropFileName);
                // The same file name is reused on every run, so any earlier output is removed
                // before writing.
                if (cropFile.exists()) {
                    cropFile.delete();
                }

                outputStream = new FileOutputStream(cropFile);

                // Compressed as JPEG at quality 80; a false return gives a null result, which
                // uploadFile ignores.
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream)) {
                    return null;
                }

                return cropFile;

            } catch (Exception e) {
                // Failure is reported to the caller as a null result.
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return null;
        }
    }

    protected void uploadFile(File file) {
        // Nothing is queued when the task was cancelled or the file was not written.
        if (activity != null && file != null && file.exists()) {

            UploadItem uploadItem = new UploadItem();

            uploadItem.filePath = file.getPath();
            uploadItem.progress = 0;
            uploadItem.state = UploadStatus.Waiting;

            UploadStarter.startUpload(activity, uploadItem);
        }

        activity = null;
    }
}
