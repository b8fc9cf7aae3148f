/*
 * A background thread that loads the cached feedback message and sends it through FeedbackSender.
 * It sends only a non-empty message of at most 10240 characters.
 */
package com.netease.agent;

class SendThread extends Thread {
	final FeedbackSender agent;

	SendThread(FeedbackSender agent) {
		this.agent = agent;
	}

	public void run() {
		String message = FeedbackSender.loadCachedMessage(FeedbackSender.appContext);
		// 只保存不超过10240个字符的消息
		if (message != ""
				&& !(message.length() > 10240))
			FeedbackSender.sendCachedMessage(this.agent, FeedbackSender.appContext, message);
	}
}
