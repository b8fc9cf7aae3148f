/*
 * A mutable holder for one event: a key, a string value and the Date it was recorded, each set
 * through a plain setter.
 */
package com.netease.agent;

import java.util.Date;

public class EventRecord {
	private String key;
	private Date timestamp;
	private String value;

	public Date getTimestamp() {
		return this.timestamp;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	public String getKey() {
		return key;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return this.value;
	}

}
