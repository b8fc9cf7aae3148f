/*
 * Waits for an ad manager to report that it is ready, then asks the manager it was built with to
 * fetch an ad. That is the stored manager, not the one passed to the callback.
 */
package com.netease.ad.context;

import com.netease.ad.AdManager;
import com.netease.ad.AdManagerListener;

class AdInfoListener implements AdManagerListener{

	final private AdManager adLoader ;
	final NTESAdTest activity;
	
	AdInfoListener(NTESAdTest activity,AdManager adLoader){
		super();
		this.activity = activity;
		this.adLoader = adLoader;
	}
	
	@Override
	public void onManagerReady(AdManager manager) {
		System.out.println("get adInfo");
		adLoader.getAd();
	}
}
