/*
 * Captures the activity's content view into a bitmap on the calling thread when constructed, so it
 * has to be built on the main thread. In the background it writes that bitmap as a JPEG to one
 * fixed file in the external cache while holding Locks.lock. Back on the main thread it shares the
 * file together with the content view. The activity reference is dropped once the task finishes or
 * is cancelled.
 */
package com.netease.fashion.magazine.magazine.detail;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.view.Display;
import android.view.View;

import com.netease.fashion.magazine.R;
import com.netease.fashion.magazine.common.Locks;
import com.netease.fashion.util.ShareUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class ScreenshotShareTask extends AsyncTask<Void, Void, File> {
    private Activity activity;
    private Context appContext;
    private Bitmap screenshot;

    public ScreenshotShareTask(Activity activity) {
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
        screenshot = captureScreen(activity);
    }

    private Bitmap captureScreen(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        View rootView = activity.getWindow().findViewById(android.R.id.content);
        // The bitmap is the display width and the display height minus 60 pixels. The content view
        // draws from the top-left, so anything beyond that is clipped.
        Bitmap bmp = Bitmap.createBitmap(display.getWidth(), display.getHeight() - 60, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        rootView.draw(canvas);

        return bmp;
    }

    @Override
    protected File doInBackground(Void... params) {
        // Holding Locks.lock keeps this write from running at the same time as other code that
        // synchronises on the same lock.
        synchronized (Locks.lock) {
            OutputStream stream = null;
            try {
                String path = appContext.getExternalCacheDir() + "/fashion_magazine.jpg";
                File file = new File(path);
                // The same file is reused for every share, so an older screenshot is deleted
                // first.
                if (file.exists()) {
                    file.delete();
                }
                stream = new FileOutputStream(file);
                // Quality is 80 of 100. If compress returns false, the method returns null and
                // nothing is shared.
                boolean success = screenshot.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                if (success) {
                    return file;
                }
            } catch (Exception e) {
                // any failure yields no file
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return null;
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        activity = null;
    }

    @Override
    protected void onPostExecute(File result) {
        shareScreenshot(result);
    }

    protected void shareScreenshot(File result) {
        // Shares only if the activity is still held and the file was written.
        if (activity != null && result != null && result.exists()) {
            ShareUtil.shareView(activity, activity.getString(R.string.magazine_share), result.getPath(), activity.getWindow().findViewById(android.R.id.content));
        }

        // Clearing the reference frees the activity whether or not anything was shared.
        activity = null;
    }

}
