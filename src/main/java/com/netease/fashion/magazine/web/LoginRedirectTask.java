/*
 * Asks AccountManager in the background for a ticket login URL for the given page, then injects
 * JavaScript into the fragment's WebView. Both background hooks funnel to fetchRedirectUrl, and
 * onPostExecute to loadRedirectPage.
 */
package com.netease.fashion.magazine.web;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.netease.fashion.magazine.pc.account.AccountManager;
import com.netease.fashion.util.WaitingTask;

import java.lang.ref.WeakReference;

class LoginRedirectTask extends WaitingTask {

	/**
	 * Held weakly so the task does not keep a closed fragment alive; all result handling is
	 * skipped once it is gone.
	 */
	private WeakReference<WebFragment> fragmentRef;

	private String url;

	public LoginRedirectTask(Activity context, WebFragment fragment, String url) {
		super(context);
		fragmentRef = new WeakReference<WebFragment>(fragment);
		this.url = url;
	}

	protected String fetchRedirectUrl(Void... params) {
		Context context = getContext();
        return AccountManager.getTicketLoginUrl(context, url);
    }

    protected void loadRedirectPage(String redirectUrl) {
		super.onPostExecute(redirectUrl);
        WebFragment fragment = fragmentRef == null ? null : fragmentRef.get();
		if (fragment != null) {
            // An empty result means no redirect page, so cookies are synced directly.
            if (TextUtils.isEmpty(redirectUrl)) {
                fragment.syncCookies();
            } else {

				String url =
						String.format("var iframe = document.createElement('iframe'); "
								+"iframe.id='__newsapp_loginredirect';"
								+"iframe.style.display = 'none'; "
								+"iframe.src = '%s'; "
								+"document.body.appendChild(iframe);"
								+"iframe.onload = iframe.onreadystatechange"
								+" =function(){document.body.removeChild(iframe);"
								+"location.href='loginredirectdone://';};",redirectUrl);

				String js = "javascript:(function(){"+url+"})()";
                // WebViewUtils makes this safe to call from whichever thread delivers the result.
                WebViewUtils.loadUrl(fragment.getWebView(), js);
            }
		}
	}

	@Override
	protected Object runInBackground(Void[] params) {
		return fetchRedirectUrl(params);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return fetchRedirectUrl();
	}

	@Override
	protected void onPostExecute(Object result) {
		loadRedirectPage((String) result);
	}

}
