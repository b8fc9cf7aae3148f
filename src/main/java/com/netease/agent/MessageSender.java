/*
 * A Runnable that sends one JSON payload and message through the FeedbackSender instance. A static
 * lock makes sends from all MessageSender objects run one at a time. Any exception is logged, not
 * thrown.
 */
package com.netease.agent;

import android.content.Context;

import org.json.JSONArray;

final class MessageSender implements Runnable {
	private FeedbackSender agent;
	private Context context = null;
	private JSONArray payload = null;
	private static final Object lock = new Object();
	private String message;

	MessageSender(FeedbackSender agent, Context context, JSONArray payload,
			String message) {
		this.agent = FeedbackSender.instance;
		this.context = context;
		this.payload = payload;
		this.message = message;
	}

	public void run() {
		try {
			synchronized (lock) {
				this.agent.send(this.context, this.payload, this.message);
			}
		} catch (Exception e) {
			AgentLogger.logError("MobileAgent", "Exception occurred when sending message.");
		}
	}
}
