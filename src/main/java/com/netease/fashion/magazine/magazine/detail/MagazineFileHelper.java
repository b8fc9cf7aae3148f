/*
 * Static helpers for magazine files kept under the external cache directory: unpacking a
 * downloaded archive and reading its desc.json page descriptor, unzipping a downloaded page file
 * into an img folder, decoding page bitmaps with downsampling, and fitting image dimensions to a
 * 4:6 frame. The two methods that unzip and delete files are static synchronized, so they share
 * the class lock and never run at the same time, even when called from several AsyncTasks on the
 * thread pool.
 */
package com.netease.fashion.magazine.magazine.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.netease.fashion.magazine.magazine.download.MagazineDownloadManager;
import com.netease.fashion.util.FileUtils;
import com.netease.fashion.util.GsonUtils;
import com.netease.fashion.util.StatsReporter;

import java.io.File;
import java.util.Map;

/**
 * Magazine file utility helper
 */
public class MagazineFileHelper {

    /**
     * Decode a bitmap from file. Scale the bitmap if the bitmap size is too big.
     */
    public static Bitmap decodeScaledBitmap(String path, int scaleWidth) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(path)) {
            File imageFile = new File(path);
            if (imageFile.exists()) {
                // A non-positive scaleWidth means no scaling, so the full image is decoded.
                if (scaleWidth <= 0) {
                    bitmap = BitmapFactory.decodeFile(path);
                } else {
                    BitmapFactory.Options loadOpt = new BitmapFactory.Options();
                    // The first pass reads only the dimensions into loadOpt, without allocating
                    // pixels.
                    loadOpt.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, loadOpt);

                    if (loadOpt.outWidth < scaleWidth) {
                        bitmap = BitmapFactory.decodeFile(path);
                    } else {
                        loadOpt.inJustDecodeBounds = false;
                        // Integer division picks the sample factor: a 1600 px wide image with
                        // scaleWidth 720 gives 1600 / 720 = 2, decoding about half the width.
                        // Images narrower than scaleWidth were already decoded at full size above,
                        // so the factor here is at least 1.
                        loadOpt.inSampleSize = loadOpt.outWidth / scaleWidth;
                        bitmap = BitmapFactory.decodeFile(path, loadOpt);
                    }
                }
            }
        }
        return bitmap;
    }

    /**
     * Unzips dir/fileName into dir/img and deletes the archive only when unzipping succeeds. A
     * missing source, a failed unzip or any exception returns false.
     */
    public static synchronized Boolean moveFileToImgDir(String dir, String fileName) {
        Boolean moveResult = false;
        try {
            File srcFile = new File(dir, fileName);
            if (!srcFile.exists()) {
                moveResult = false;
            } else {
                File imgDir = new File(dir + "/img");
                moveResult = FileUtils.unzip(srcFile.toString(), imgDir.toString());
                if (moveResult) {
                    srcFile.delete();
                    moveResult = true;
                } else {
                    moveResult = false;
                }
            }
        } catch (Exception e) {
            moveResult = false;
        }
        return moveResult;
    }

    public static String getOpenBaseDir(Context context, boolean isOnline) {
        String baseDir = isOnline ? context.getExternalCacheDir() + "/magazine_online_open_dir" :
                context.getExternalCacheDir() + "/magazine_open_dir";
        return baseDir;
    }

    /**
     * Read meta information from zipped magazine file. If the file not exists, unzip the magazine zip file.
     */
    public static synchronized Map<String, Object> loadPageDescriptor(Context context, String timestamp, boolean isOnline) {
        // Stays null for an empty timestamp, a failed unzip or any exception.
        Map<String, Object> descriptor = null;
        try {
            if (!TextUtils.isEmpty(timestamp)) {
                // An existing destination folder counts as already unpacked, so the archive is
                // extracted only on first open and is then deleted. A failed unzip removes the
                // half-filled folder, so the next call tries again.
                File dest = new File(getOpenBaseDir(context, isOnline) + "/" + timestamp);
                File src = MagazineDownloadManager.getDownloadFile(context, timestamp, isOnline);
                if (!dest.exists()) {
                    dest.mkdirs();
                    boolean zipResult = FileUtils.unzip(src.toString(), dest.toString());
                    if (!zipResult) {
                        FileUtils.deleteFile(dest);
                        return descriptor;
                    } else {
                        StatsReporter.logEventWithParam(context, "download_complete", timestamp);
                        src.delete();
                    }
                }
                Gson gson = new Gson();
                File descFile = new File(dest, "desc.json");
                descriptor = GsonUtils.getMap(gson, descFile);
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
        return descriptor;
    }

    public static void fitAspectRatio(ImageSizeCallback listener, int width, int height) {
        if (listener != null) {
            if (height == 0 || width == 0) {
                return;
            }
            // The target width/height ratio is 4:6, about 0.667. A wider image keeps its height
            // and narrows, so 800x600 becomes 400x600. A taller image keeps its width and grows in
            // height, so 400x800 becomes 400x600. A null listener or a zero dimension gives no
            // callback.
            float screenRatio = 4.0f / 6.0f;
            float imageRatio = (float) width / height;
            float distance = imageRatio - screenRatio;
            if (distance > 0) {
                width = (int) (height * screenRatio);
            } else if (distance < 0) {
                height = (int) (width / screenRatio);
            }
            listener.onSizeChanged(width, height);
        }
    }
}
