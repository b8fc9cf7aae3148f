/*
 * Holder of an event's type, success flag, error and JSON data. SystemMessageReceiver gets one
 * from PushUtils.transformEvent and reads the type and success flag to spot a successful
 * registration.
 */
package com.netease.pushservice.event;

import org.json.JSONObject;

/**
 * 推送服务回调给监听器的事件.
 */
public class PushEvent {

	private boolean success;
	private EventType type;
	private EventError error;
	private JSONObject data;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public EventType getType() {
		return type;
	}

	public void setType(EventType type) {
		this.type = type;
	}

	public void setError(EventError error) {
		this.error = error;
	}

	public void setData(JSONObject data) {
		this.data = data;
	}
}
