/*
 * Holds a failed event's error code and message; it has setters only.
 */
package com.netease.pushservice.event;

/**
 * 失败事件的错误码及错误信息.
 */
public class EventError {

	private int code;
	private String message;

	public void setCode(int code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
