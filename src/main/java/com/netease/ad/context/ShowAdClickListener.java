/*
 * On click, asks the activity's current ad manager to fetch an ad. The activity must have set
 * adLoader before the first click.
 */
package com.netease.ad.context;

import android.view.View;

class ShowAdClickListener implements View.OnClickListener {

	final NTESAdTest activity;

	ShowAdClickListener(NTESAdTest activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.adLoader.getAd();
	}

}
