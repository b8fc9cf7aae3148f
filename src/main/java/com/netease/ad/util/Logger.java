/*
 * Filters log calls by the global logLevel and sends them to Android's log. When the level is at
 * least 3, messages for three trace tags are also passed to the optional LogListener and appended
 * to a file on external storage.
 */
package com.netease.ad.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Date;

public class Logger {

	public static int logLevel = 0;
    public static String logFilePath = Environment.getExternalStorageDirectory().getPath()+File.separator+"ntes_ad_log.txt";
	static LogListener logSink = null;
	public static void logError(String tag, String message){
		// Errors pass at level 0 and above, info needs 2 and debug needs 3. With the default of 0,
		// only errors reach Android's log.
		if(logLevel >= 0){
			Log.e(tag, message);
			if(isTraceTag(tag)){
				appendToFile("e :" + message);
			}
		}
	}
	
	
	public static void logErrorWithThrowable(String tag, String message, Throwable e){
		if(logLevel >= 0){
			Log.e(tag, message, e);
			if(isTraceTag(tag)){
				// The file line holds only the message; the throwable goes only to Android's log.
				appendToFile("e :" + message);
			}
		}
	}
	
	private static boolean isTraceTag(String tag){
		boolean match =  logLevel >= 3 && (
				   "DISPLAY".equals(tag) || "adView".equals(tag)
				|| "SendStatisticInfoRequester".equals(tag) );
		return match;
	}
	
	private static void appendToFile(String log){
		Date date = new Date();
		date.setTime(System.currentTimeMillis());
		String timestamp = date.toGMTString();
		
		if(Logger.logSink != null) {
			logSink.onAdMessage(timestamp + " " + log);
		}
		
		try {
			// The file is opened in append mode, so each call adds to it. File errors are printed
			// and otherwise ignored.
			FileOutputStream fos = new FileOutputStream(logFilePath, true);
			fos.write((timestamp + " " + log).getBytes("utf-8"));
			if (fos != null) {
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	public static void logInfo(String tag, String message){
		if(logLevel >= 2){
			Log.i(tag, message);
			if(isTraceTag(tag)){
				appendToFile("i :" + message);
			}
		}
	}
	
	public static void logDebug(String tag, String message){
		if(logLevel >= 3){
			Log.d(tag, message);
			if(isTraceTag(tag)){
				appendToFile("d :" + message);
			}
		}
	}
}
