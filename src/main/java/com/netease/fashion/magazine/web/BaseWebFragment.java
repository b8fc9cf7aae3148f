/*
 * Hosts a WebView in a fragment. onCreateView builds a fresh WebViewEx inside the inflated
 * container, and onViewCreated configures it and loads the URL from the fragment arguments or the
 * activity intent. The pause, resume and destroy callbacks pass through to the WebView. The
 * WebView outlives its view: onDestroyView only clears isViewAttached, which makes getWebView
 * return null and the back and forward helpers do nothing. The WebView is destroyed only when a
 * new view is created or the fragment is destroyed.
 */
package com.netease.fashion.magazine.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.netease.fashion.base.BaseFragment;
import com.netease.fashion.magazine.R;
import com.netease.fashion.util.ApkUtil;
import com.netease.fashion.util.NetworkUtil;
import com.netease.fashion.view.webview.WebViewChromeClient;
import com.netease.fashion.view.webview.WebViewEx;

public class BaseWebFragment extends BaseFragment {

    /**
     * Created in onCreateView and kept until onDestroy or the next onCreateView, so it can exist
     * while no view is attached.
     */
    private WebView webView;
    /**
     * True from onCreateView until onDestroyView; getWebView exposes the WebView only while it is
     * set.
     */
    private boolean isViewAttached;
    /**
     * Set back to true each time a view is created, before the page loads.
     */
    boolean firstLoad = true;
	private FrameLayout contentLayout;

    /**
     * A non-empty "PARAM_URL" fragment argument wins; an empty or missing one falls through to the
     * activity intent's extra. The result is null when the fragment has no activity or neither
     * source holds the URL.
     */
    private String getTargetUrl() {
        Bundle args = getArguments();
        if (args != null) {
            String url = args.getString("PARAM_URL");
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
        }
        Activity ac = getActivity();
        return ac == null ? null : ac.getIntent().getStringExtra("PARAM_URL");
    }

    
    /**
     * Runs once for each new WebView, from onViewCreated, so getActivity is non-null here;
     * subclasses may override it to change the settings.
     */
    @SuppressLint("SetJavaScriptEnabled")
    protected void configureWebView(WebView webview) {
		WebSettings webViewSetting = webview.getSettings();

        webViewSetting.setJavaScriptEnabled(true);
        webViewSetting.setDatabaseEnabled(false);
        webViewSetting.setSaveFormData(true);
        webViewSetting.setSavePassword(true);

        webViewSetting.setBuiltInZoomControls(true);
        webViewSetting.setAllowFileAccess(true);
        webViewSetting.setUseWideViewPort(true);
        webViewSetting.setLoadWithOverviewMode(true);

        webViewSetting.setDomStorageEnabled(true);
        webViewSetting.setAppCacheEnabled(true);
        webViewSetting.setDisplayZoomControls(false);

        webViewSetting.setGeolocationEnabled(true);
        // Uses the activity cache directory, which needs the fragment to be attached.
        webViewSetting.setGeolocationDatabasePath(getActivity().getCacheDir().toString());

        // Empty credentials for the proxy host, if one is set
        String proxyHost = NetworkUtil.getProxyHost(getActivity());
        if (proxyHost != null) {
            webview.setHttpAuthUsernamePassword(proxyHost, "80", "", "");
        }

        // The suffix is "ExampleMagazine/" plus the version name, or nothing after the slash when
        // the name is unknown; it is appended once because each view gets a new WebView.
        String userAgent = webViewSetting.getUserAgentString();
        userAgent += " ExampleMagazine/" + ApkUtil.getVersionName(getActivity());
        webViewSetting.setUserAgentString(userAgent);

        // Both the download listener and the page client get this fragment, so they act on
        // whatever activity and view it has when they fire.
        webview.setDownloadListener(new DownloadListenerImpl(this));
        webview.setWebChromeClient(new WebViewChromeClient(webview));
        webview.setWebViewClient(new ProgressWebViewClient(this, webview));
    }

    protected void setProgressVisible(boolean flag) {
		// Does nothing when the view is gone or the layout has no R.id.progress child.
		View pv = getView() == null ? null : getView().findViewById(R.id.progress);
		if (pv != null) {
			pv.setVisibility(flag ? View.VISIBLE : View.GONE);
		}
    }

    public WebView getWebView() {
        // Null after onDestroyView even though the WebView still exists, so callers never drive a
        // WebView whose container has been detached.
        return isViewAttached ? webView : null;
    }

    public boolean canForward() {
        final WebView wv = getWebView();
        return wv != null && wv.canGoForward();
    }

    public void goForward() {
        if (canForward()) {
            // canForward has already checked that getWebView is non-null.
            getWebView().goForward();
        }
    }

    public boolean canBack() {
        final WebView wv = getWebView();
        return wv != null && wv.canGoBack();
    }

    public void goBack() {
        if (canBack()) {
            // canBack has already checked that getWebView is non-null.
            getWebView().goBack();
        }
    }

    @Override
	@SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view re-created for the same fragment replaces the old WebView, so its history is lost
        // and onViewCreated loads the URL again.
        if (webView != null) {
            webView.destroy();
        }
        webView = new WebViewEx(getActivity());
		
		contentLayout = (FrameLayout)inflater.inflate(R.layout.webview_content_container, container, false);
		// Index 0 puts the WebView beneath the container's other children, such as the progress
		// view, which then draw on top of it.
		contentLayout.addView(webView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		isViewAttached = true;
        return contentLayout;
    }

    @Override
    public void onDestroy() {
        // The WebView is detached from its parent before destroy is called on it.
        WebView wv = webView;
		if (contentLayout != null) {
			contentLayout.removeView(wv);
			contentLayout = null;
		}
		if (wv != null) {
            wv.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Only the flag changes; the WebView is destroyed later in onDestroy or replaced in the
        // next onCreateView.
        isViewAttached = false;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
			// Calls the WebView's own onPause after the fragment's.
			webView.onPause();
		}
    }

    @Override
    public void onResume() {
        if (webView != null) {
			// Resumes the WebView before the fragment's own onResume.
			webView.onResume();
		}
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        firstLoad = true;
        // Non-null here because onCreateView has just set isViewAttached.
        WebView wv = getWebView();
        if (wv != null) {
            configureWebView(wv);

            String url = getTargetUrl();
            // With no URL the WebView stays blank.
            if (!TextUtils.isEmpty(url)) {
                wv.loadUrl(url);
            }
        }
    }

}
