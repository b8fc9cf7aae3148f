/*
 * Receives timestamped trace messages; Logger passes each one here before appending it to its
 * file.
 */
package com.netease.ad.util;

public interface LogListener {
	public void onAdMessage(String message);
}
