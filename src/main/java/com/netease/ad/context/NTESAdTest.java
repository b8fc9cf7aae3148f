/*
 * Test screen that initialises the ad SDK and starts one ad manager for fixed category and
 * location values. It wires a form whose buttons drive the manager held in adLoader: the load
 * button replaces it and the show button asks it for an ad. initViews ends by simulating a load
 * click, so adLoader is set before onCreate returns. onDestroy stops that manager before releasing
 * the SDK.
 */
package com.netease.ad.context;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.netease.ad.AdCache;
import com.netease.ad.AdManager;
import com.netease.ad.AdSdk;
import com.netease.ad.util.LogListener;
import com.netease.fashion.magazine.R;

import java.util.HashMap;

public class NTESAdTest extends Activity implements LogListener{
	AdManager adLoader;
	static LinearLayout rootLayout = null;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        AdSdk.getInstance().init(this, "YOUR_APP_ID");
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("category", "FOCUS2");
        params.put("location", "1");
        // This manager lives only in a local variable, separate from adLoader, and its listener
        // fetches an ad as soon as it reports ready.
        final AdManager manager = AdSdk.getInstance().createAdManager(params);

        manager.setListener(new AdInfoListener(this,manager));
        initViews();
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(adLoader != null) {
			adLoader.stop();
		}
		AdSdk.getInstance().release();
	}

	/**
	 * 页面上的控件绑定好监听器，模拟一次点击按钮准备开始显示广告
	 */
	private void initViews() {
		setContentView(R.layout.test);
		ImageView img = ((ImageView)findViewById(R.id.img));
		
		// The field with id category feeds the channel, while adCategory holds the ad category
		// sent in the request parameters.
		EditText name = ((EditText)findViewById(R.id.category));

        final EditText category = ((EditText)findViewById(R.id.adCategory));
        category.setText("FOCUS2");

        EditText location = ((EditText)findViewById(R.id.adLocation));
        location.setText("1");

        final TextView textView = ((TextView)findViewById(R.id.text));
        final WebView webview = (WebView)findViewById(R.id.webview);WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		
		// Page scripts can reach a fresh AdCache under the name JSAD, which works because
		// JavaScript was enabled just above.
		webview.addJavascriptInterface(new AdCache() , "JSAD");

        final RadioButton rdoAndrod = (RadioButton)findViewById(R.id.platform_android);
		
		final Button loadAd = (Button)findViewById(R.id.loadAd);
		loadAd.setOnClickListener(new LoadAdClickListener(this,name,rdoAndrod,category,location));
		
		final Button showAd = (Button)findViewById(R.id.showAd);
		showAd.setOnClickListener(new ShowAdClickListener(this));
		
		loadAd.performClick();
	}

	@Override
	public void onAdMessage(String message) {
	}

}
