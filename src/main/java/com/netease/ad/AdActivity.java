/*
 * Shows one ad chosen by the "com.netease.ad.action" intent extra: a web page in an
 * AdContainerView, a full-screen portrait picture, or a landscape video or audio stream with media
 * controls. A missing or unknown action closes the activity. handleIntent runs once from onCreate
 * and sets the window features and the content view. For pictures, loadImage fetches the bitmap on
 * a worker thread and passes it to the UI thread, which shows it in the LoadingView. The Back key
 * is swallowed while a spot ad is flagged. Otherwise the web container gets the key first.
 */
package com.netease.ad;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.netease.ad.util.Logger;
import com.netease.ad.widget.AdContainerView;
import com.netease.ad.widget.LoadingView;

import java.io.InputStream;
import java.net.URL;

public class AdActivity extends Activity {
	private LoadingView picAdView;
	private AdContainerView webAdView;
	private boolean spotAdShown = false;

	/**
	 * 在后台下载全屏图片, 完成后替换loading; 下载失败时关闭页面
	 */
	private void loadImage(final String url) {
		// Runs off the UI thread because openStream and decodeStream block on the network.
		// decodeStream returns null for data it cannot decode, and the UI step treats that like a
		// failed download and closes the page.
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					InputStream is = new URL(url).openStream();
					bitmap = BitmapFactory.decodeStream(is);
					is.close();
				} catch (Exception e) {
					Logger.logErrorWithThrowable("AdActivity", "image failed " + url, e);
				}
				final Bitmap image = bitmap;
				// Views may only be touched on the UI thread, so the result is handed back through
				// runOnUiThread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (image == null) {
							finish();
							return;
						}
						// Relies on LoadingView's child order: child 1 must be an ImageView that
						// gets the bitmap, and child 0 is hidden once the bitmap arrives.
						ImageView imageView = (ImageView) picAdView.getChildAt(1);
						picAdView.getChildAt(0).setVisibility(View.GONE);
						imageView.setImageBitmap(image);
						imageView.setVisibility(View.VISIBLE);
					}
				});
			}
		}.start();
	}


	
	/**
	 * 执行intent
	 */
	private void handleIntent() {
		String action = getIntent().getStringExtra("com.netease.ad.action");
		
		if (action == null) {
			finish();
			return;
		}
		
		if (action.equals("com.netease.ad.web")) {
			Bundle bundle = getIntent().getExtras();
			String url = bundle.getString("url");
			if(url == null || url.length() <= 0){
				return;
			}
			this.setTitle("");
			// requestWindowFeature must run before setContentView or Android throws, so each
			// branch sets its window features before it installs its view.
			this.requestWindowFeature(Window.FEATURE_PROGRESS);
			webAdView = new AdContainerView(this);
			webAdView.loadUrl(url);
			setContentView(webAdView.getView());
		} else if (action.equals("com.netease.ad.fullpic")) {
			
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);   
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
			                          WindowManager.LayoutParams.FLAG_FULLSCREEN);    
			// The picture is locked to portrait, while the video branch below forces landscape.
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			
			Bundle bundle = getIntent().getExtras();
			String url = bundle.getString("url");
			if(url == null || url.length() <= 0){
				finish();
			}
			else{
				this.requestWindowFeature(Window.FEATURE_NO_TITLE);   
				picAdView = new LoadingView(this);
				setContentView(picAdView.getLoadingView());
				loadImage(url);
			}
		} else {
			// Video and audio play full screen; every other action in this branch ends in
			// finish(). A spot ad only sets the flag that blocks the Back key.
			if ("com.netease.ad.spot_ad".equals(action)) {
				spotAdShown = true;
			} else if ("com.netease.ad.video".equals(action)
					|| "com.netease.ad.audio".equals(action)) {
				VideoView videoView = new VideoView(this);
				this.requestWindowFeature(Window.FEATURE_NO_TITLE);   
				this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				                          WindowManager.LayoutParams.FLAG_FULLSCREEN);    
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				Bundle bundle = getIntent().getExtras();
				String url = bundle.getString("url");
				if(url == null){
					finish();
					return;
				}
				videoView.setVideoURI(Uri.parse(url));
				videoView.setMediaController(new MediaController(this));
				setContentView(videoView);
				videoView.start();
				// Returns early so playback is not cut off by the finish() that closes every other
				// action in this branch.
				return;
			}
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.logDebug("AdActivity", "oncreate");
		spotAdShown = false;
		handleIntent();
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (spotAdShown && keyCode == KeyEvent.KEYCODE_BACK) {
			// 插屏禁用back键
			return true;
		}
		try {
			// The web container may consume Back, for example by handling it inside the page, and
			// then the activity stays open. If it is absent, returns false or throws, the default
			// handling finishes the activity.
			if (keyCode == KeyEvent.KEYCODE_BACK && webAdView != null
					&& webAdView.onBackPressed()) {
				return true;
			}
		} catch (Exception e) {
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with disablePlatformNotifications in onStop, so WebView platform notifications
		// are only on while the activity is in the foreground.
		WebView.enablePlatformNotifications();
	}

	@Override
	protected void onStop() {
		super.onStop();
		WebView.disablePlatformNotifications();
	}
}
