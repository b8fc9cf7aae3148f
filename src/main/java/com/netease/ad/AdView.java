/*
 * A deprecated FrameLayout that shows one ad from its own AdManager. XML attributes in the app's
 * own resource namespace supply the colours and the category and location request params. The
 * constructor starts the request immediately. When the view is attached without an ad, loadAd
 * picks one by ratio. It retries every second through AdViewRefresher until an ad is found, then
 * replaces its children with the view from AdViewFactory and records one show.
 */
package com.netease.ad;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.netease.ad.core.AdInfo;
import com.netease.ad.core.AdStatManager;
import com.netease.ad.core.AdViewFactory;

import java.util.HashMap;

@Deprecated
public class AdView extends FrameLayout {

	/** 背景颜色*/
	int backgroundColor; 
	/** 字体颜色*/
	int textColor = Color.WHITE;
	/** 背景透明度*/
	int backgroundTransparent = 255;

	AdManager adManager = null;
	private HashMap<String, String> params = new HashMap<String, String>();
	
	AdInfo ad = null;
	
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.params.clear();
		if (null != attrs) {
			// Custom attributes are looked up by a namespace string built from the app's package
			// name, not through styleable arrays.
			String ns = "http://schemas.android.com/apk/res/" + context.getPackageName();
			this.textColor = attrs.getAttributeIntValue(ns, "textColor", Color.WHITE);
			this.backgroundColor = attrs.getAttributeIntValue(ns, "backgroundColor", Color.TRANSPARENT);
			this.backgroundTransparent = attrs.getAttributeIntValue(ns, "backgroundTransparent", 255);
			// requestAds throws when category or location is empty, so a layout must supply both
			// attributes.
			this.params.put("category", attrs.getAttributeValue(ns, "category"));
			this.params.put("location", attrs.getAttributeValue(ns, "location"));
		}
		initManager();
	}

	private void initManager() {
		adManager = new AdManager();
		adManager.requestAds(this.params);
	}

	public AdInfo getAd() {
		return ad;
	}

	/**
	 * 进行广告获取和展示逻辑
	 */
	public void loadAd() {
		// -2 picks an ad by ratio, and a null location means all locations.
		ad = adManager.selectAd(null, -2);
		if (ad == null) {
			// 如果没有获取到广告, 一秒钟后再尝试获取
			postDelayed(new AdViewRefresher(this), 1000);
			return;
		}
		this.removeAllViews();// 清除所有子view
		this.addView(AdViewFactory.createAdView(this));
		
		// 增加一次 展示
		AdStatManager.getInstance().addShow(ad.getSlotId(), ad.getFlightId(), 1);
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}


	public int getTextColor() {
		return textColor;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (ad == null) {
			loadAd();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
	}

	@Override
	public void setBackgroundColor(int color) {
		// Only stores the colour for getBackgroundColor. super is not called, so the view's real
		// background does not change.
		this.backgroundColor = color;
	}
}
