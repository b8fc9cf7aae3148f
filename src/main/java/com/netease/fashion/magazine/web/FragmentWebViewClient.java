package com.netease.fashion.magazine.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.netease.fashion.view.webview.WebViewClientProxy;

class FragmentWebViewClient extends WebViewClientProxy {

	final WebFragment fragment;

	FragmentWebViewClient(WebFragment webFragment, WebView view) {
		super(view);
		fragment = webFragment;
	}

	@Override
	public void onPageFinished(WebView webview, String url) {
		super.onPageFinished(webview, url);
		if(fragment.firstLoad) {
			fragment.firstLoad = false;
		}
		fragment.setProgressVisible(false);

		// The script passes the fixed 'share_text' flag rather than the element's content, and
		// takes the photo URL from innerHTML; it does nothing when window.extra is absent.
		webview.loadUrl("javascript:(function(){var shareText='';var shareImg='';var boardid='';var replyid='';var docid='';var shake='';var ele=document.getElementById('__newsapp_sharetext');if(ele){shareText='share_text';}ele=document.getElementById('__newsapp_sharephotourl');if(ele){shareImg=ele.innerHTML;}ele=document.getElementById('__newsapp_comment');if(ele){boardid=ele.getAttribute('boardid');replyid=ele.getAttribute('replyid');docid=ele.getAttribute('docid');}ele=document.getElementById('__newsapp_shake');if(ele){shake=ele.getAttribute('shake');}if (window.extra){window.extra.__newsapp_init(shareText, shareImg, boardid, replyid, docid, shake);}})()");
	}

	@Override
	public void onPageStarted(WebView webview, String url, Bitmap favicon) {
		super.onPageStarted(webview, url, favicon);
		// firstLoad is cleared on the first finish, so the indicator shows only for the first
		// page.
		if(fragment.firstLoad) {
			fragment.setProgressVisible(true);
		}
	}

	@Override
	public void onReceivedSslError(WebView wv, SslErrorHandler handler, SslError error) {
		// Every SSL error cancels the load; the catch keeps a throwing handler from escaping the
		// callback.
		super.onReceivedSslError(wv, handler, error);
		if (handler != null) {
			try{
				handler.cancel();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView webview, String url) {
		if (fragment.getActivity() == null) {
			return true;
		}

		if (url.startsWith("share://")) {
			fragment.shareFromPage();
			
		} else if (url.toLowerCase().startsWith("showcamera://")) {
			fragment.openClothingCamera(url);
			
		} else if (url.startsWith("comment://")) {

		} else if (url.startsWith("userinfo://")) {
			fragment.sendUserInfo();

		} else if (url.startsWith("login://")) {
			fragment.startLoginFlow();

		} else if (url.startsWith("loginredirectdone://")) {
			fragment.syncCookies();

		} else if (url.startsWith("device://")) {
			fragment.sendDeviceInfo();
			
		} else if (url.startsWith("pushview://font") || url.startsWith("updateprofile://")
				|| url.startsWith("pushview://feedback")) {
			

		} else if (url.startsWith("pushview://personalcenter")) {
			fragment.doNothing();

		} else if (url.startsWith("otherappinfo://")) {
			fragment.checkAppInstalled(url);

		} else if (url.startsWith("openapp://")) {
			fragment.openApp(url);

		} else if (url.startsWith("uploadimage://")) {
			fragment.onUploadImageLink(url);

		} else if (url.startsWith("startdecibel://") || url.startsWith("stopdecibel://")) {

		} else if (url.startsWith("docmode://toolbar/")) {

		} else if (url.startsWith("docmode://modifytitle/")) {
			fragment.updateTitle(url.replaceFirst("docmode://modifytitle/", ""));

		} else if (url.startsWith("docmode://actionbutton/")) {

		} else if (url.startsWith("copy://")) {

		} else if (url.startsWith("location://")) {
			
		} else if ("about:blank".equals(url)) {
			// ignore
		} else if (url.equals("close://")) {
			fragment.getActivity().finish();
		} else if (url.startsWith("mailto:")) {
			try {
				// Parse or launch failures are dropped, and the URL still counts as handled.
				MailTo mailTo = MailTo.parse(url);
				Intent intent = new Intent(android.content.Intent.ACTION_SEND);
				intent.setType("message/rfc822");
				intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{mailTo.getTo()});
				intent.putExtra(android.content.Intent.EXTRA_SUBJECT, mailTo.getSubject());
				intent.putExtra(android.content.Intent.EXTRA_CC, mailTo.getCc());
				intent.putExtra(android.content.Intent.EXTRA_TEXT, mailTo.getBody());
				fragment.startActivity(intent);
				webview.reload();
			} catch (Exception e) {
			}
		} else if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
			// Other non-http schemes are offered to installed apps; resolved or not, the WebView
			// never loads them itself.
			if (!WebFragment.openUrlIfResolvable(fragment.getActivity(), url)) {
				if (url.startsWith("orpheus")) {
					//ignore orpheus
				}
			}

		} else {
			// Both http and https start with "http", so ordinary pages land here.
			return super.shouldOverrideUrlLoading(webview, url);
		}

		return true;
	}
}
