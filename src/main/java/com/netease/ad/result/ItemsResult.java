package com.netease.ad.result;

import com.netease.ad.core.AdInfo;

public class ItemsResult extends Result {
	/**
	 * The count is stored separately from the array; setting one never updates the other.
	 */
	int itemCount = 0;
	AdInfo[] items = null;
	
	public ItemsResult() {
		super(1);
	}
	
	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}
	
	public void setItems(AdInfo[] items) {
		this.items = items;
	}
	
	public AdInfo[] getItems() {
		return this.items;
	}
	
	public int getItemCount() {
		return this.itemCount;
	}
}
