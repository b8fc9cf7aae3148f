/*
 * On click, copies the first text field into the global AdConfig channel and sets the global
 * platform from the radio button. It then replaces the activity's ad manager with a new one built
 * from the category and location fields.
 */
package com.netease.ad.context;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.netease.ad.AdSdk;
import com.netease.ad.core.AdConfig;

import java.util.HashMap;

class LoadAdClickListener implements View.OnClickListener {

	private final EditText name;
	private final RadioButton rdoAndrod;
	private final EditText category;
	private final EditText location;
	final NTESAdTest activity;
	
	LoadAdClickListener(NTESAdTest activity,EditText name,RadioButton rdoAndrod,EditText category,EditText location){
		super();
		this.activity = activity;
		this.name = name;
		this.rdoAndrod = rdoAndrod;
		this.category = category;
		this.location = location;
	}
	
	@Override
	public void onClick(View v) {
		AdConfig.channel = name.getText().toString();
		if(rdoAndrod.isChecked()) {
			AdConfig.platform = "android";
		} else {
			AdConfig.platform = "ios";
		}
		
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("category", category.getText().toString());
		params.put("location", location.getText().toString());
	    // The previous manager is stopped before its reference is overwritten. On the first click
	    // the field is still null, so nothing is stopped.
	    if(activity.adLoader != null) {
    		activity.adLoader.stop();
    	}
	    activity.adLoader = AdSdk.getInstance().createAdManager(params);
	}
}
