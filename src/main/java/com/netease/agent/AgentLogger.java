/*
 * Package-private wrapper that writes error messages through Android's Log.e.
 */
package com.netease.agent;

import android.util.Log;

/**
 * Error log of the agent.
 */
final class AgentLogger {

	static void logError(String tag, String msg) {
		Log.e(tag, msg);
	}
}
