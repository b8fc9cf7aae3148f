package com.netease.fashion.util;

import android.os.Environment;

public class StorageUtil {

    /* Checks if external storage is available for read and write */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // A mounted state alone is not enough; the directory must also report itself writable.
            if (Environment.getExternalStorageDirectory().canWrite()) { 
                return true;
            }
        }
        return false;
    }
}
