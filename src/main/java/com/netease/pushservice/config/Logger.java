/*
 * Static wrappers around android.util.Log that drop messages below one level shared by the whole
 * process, DEBUG unless setLogLevel changes it for every caller. Tags are the class's simple name.
 */
package com.netease.pushservice.config;

import android.util.Log;

/**
 * 推送服务的日志输出. 级别同android.util.Log(VERBOSE=2, DEBUG=3, INFO=4, WARN=5, ERROR=6),
 * 只输出不低于logLevel的日志.
 */
public class Logger {

	/**
	 * Example: after setLogLevel(Log.WARN), debug and info print nothing while warn and error
	 * still do.
	 */
	private static int logLevel = Log.DEBUG;

	public static String makeTag(Class<?> cls) {
		return cls.getSimpleName();
	}

	public static String getTag(Class<?> cls) {
		return makeTag(cls);
	}

	public static void setLogLevel(int level) {
		logLevel = level;
	}

	public static void debug(String tag, String message) {
		debug(tag, message, null);
	}

	public static void debug(String tag, String message, Throwable e) {
		if (logLevel <= Log.DEBUG) {
			Log.d(tag, message, e);
		}
	}

	public static void info(String tag, String message) {
		info(tag, message, null);
	}

	public static void info(String tag, String message, Throwable e) {
		if (logLevel <= Log.INFO) {
			Log.i(tag, message, e);
		}
	}

	public static void warn(String tag, String message) {
		// Warnings have no Throwable form.
		if (logLevel <= Log.WARN) {
			Log.w(tag, message);
		}
	}

	public static void error(String tag, String message) {
		error(tag, message, null);
	}

	public static void error(String tag, String message, Throwable e) {
		if (logLevel <= Log.ERROR) {
			Log.e(tag, message, e);
		}
	}
}
