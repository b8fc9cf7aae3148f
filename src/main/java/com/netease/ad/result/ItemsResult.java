/*
 * A result with code 1 carrying an array of ad entries and a refresh interval. Both keep their
 * defaults, null and 0, until they are set.
 */
package com.netease.ad.result;

import com.netease.ad.core.AdInfo;

public class ItemsResult extends Result {
	/**
	 * Seconds until the next refresh of the list.
	 */
	int interval = 0;
	AdInfo[] items = null;
	
	public ItemsResult() {
		super(1);
	}
	
	public void setInterval(int interval) {
		this.interval = interval;
	}
	
	public void setItems(AdInfo[] items) {
		this.items = items;
	}
	
	public AdInfo[] getItems() {
		return this.items;
	}
	
	public int getInterval() {
		return this.interval;
	}
}
