/*
 * Timer side of AdStatManager: message 0 saves pending counts, starts an upload of the stored
 * batches, then arms the five-minute flush again.
 */
package com.netease.ad.core;

import android.os.Handler;
import android.os.Message;

class StatHandler
  extends Handler
{

	final AdStatManager manager;

	StatHandler(AdStatManager manager)
	{
		this.manager = manager;
	}

	@Override
	public void dispatchMessage(Message message)
	{
		switch (message.what)
		{
		case 0:
			manager.saveRecords();
			manager.restoreStoredStats();
			manager.scheduleFlush();
			break;
		default:
			break;
		}
		
	}
}
