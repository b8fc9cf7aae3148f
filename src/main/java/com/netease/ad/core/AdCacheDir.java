/*
 * Resolves and creates the SDK's cache directories: under netease/adcache on external storage when
 * an SD card is mounted, and under adcache in the app's private files directory otherwise.
 */
package com.netease.ad.core;

import android.os.Environment;

import com.netease.ad.AdSdk;
import com.netease.ad.util.DeviceInfo;

import java.io.File;

public class AdCacheDir {
    
    
    /**
     * Counted once when the class loads, from the 'ads' directory; counting also creates that
     * directory if it is missing.
     */
    private static int cacheFileCount=countCachedFiles();
    
    private static int countCachedFiles() {
		String cacheDir = getCacheDir(0);
		File dir = new File(cacheDir);
		int count = 0;
		if (dir.exists()) {
			File[] files = dir.listFiles();
			count = files == null ? 0 : files.length;
		}
		return count;
	}
    
    
    /**
     * Type 0 maps to '<base>ads', type 2 to '<base>apk', and any other type to an empty path; the
     * resulting directory is created with mkdirs when it does not exist.
     */
    public static String getCacheDir(int type) {
		String cacheDir; String endDir;
		if (DeviceInfo.isSdcardMounted()) {
			cacheDir = Environment.getExternalStorageDirectory().getPath()
					+ File.separator + "netease" + File.separator + "adcache" +  File.separator;
		} else {
			cacheDir = AdSdk.getInstance().getContext().getFilesDir().getPath() + File.separator
				+ "adcache" + File.separator;
		}
		switch (type) {
			case 0: 
				endDir = cacheDir + "ads";
				break;
			case 2: 
				endDir = cacheDir + "apk";
				break;
			default: 
				endDir = "";
		}
		File endDirFile = new File(endDir);
		if (!endDirFile.exists()) {
			endDirFile.mkdirs();
		}
		return endDir;
	}

}
