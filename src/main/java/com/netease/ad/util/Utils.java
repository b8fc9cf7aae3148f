/*
 * Static helpers for density conversion, stack trace formatting, empty-string checks and reading a
 * whole stream into memory.
 */
package com.netease.ad.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utils {
    public static final String TAG = Utils.class.getName();

    public static int dpToPx(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel. For example, 3 dp at density
        // 1.5 gives 4.5 + 0.5 = 5.
        int pixels= (int) (dp * scale + 0.5f);

        return pixels;
    }

    public static String getStackTraceString(Throwable tr) {
        if (tr == null || tr.getStackTrace() == null) {
            return null;
        }
        StackTraceElement[] stackTraceInfo = tr.getStackTrace();
        int stackTraceLineCount = tr.getStackTrace().length;
        String detailMessage= "";
        // Each frame is followed by a newline, so the result ends with one. An empty trace gives
        // an empty string.
        for (int i = 0; i < stackTraceLineCount; i++) {
            detailMessage = detailMessage+ stackTraceInfo[i].toString();
            detailMessage = detailMessage + "\n";
        }
        return detailMessage;
    }

    public static boolean isEmpty(CharSequence s){
 	   return s == null || s.length() == 0;
    }
    
    public static byte[] readAll(InputStream is) {
    	if (is != null) {
    		ByteArrayOutputStream bos = new ByteArrayOutputStream();
    		int size = 512;
    		byte[] block = new byte[size];
    		int n = 0;
    		try {
    			// Reads 512-byte blocks until read returns 0 or -1. A read error discards the
    			// partial data and returns null, as a null stream does.
    			while ((n = is.read(block, 0, size)) > 0) {
    				bos.write(block, 0, n);
    			}
    		} catch (IOException e) {
    			return null;
    		}
    		return bos.toByteArray();
    	}
    	return null;
    }
}
