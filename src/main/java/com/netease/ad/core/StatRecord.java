/*
 * Mutable show and click counters for one slot and flight pair, which AdStatManager merges and
 * uploads.
 */
package com.netease.ad.core;

public  class StatRecord
{

	public String adId;
	public String flightId;
	public int showCount;
	public int clickCount;
	final AdStatManager owner;

	public StatRecord(AdStatManager manager)
	{
		owner = manager;
		showCount = 0;
		clickCount = 0;
	}
}
