/*
 * Web page screen that links a JavaScript bridge named extra to a WebView. It answers page calls
 * by running JavaScript callbacks named __newsapp_*. Js methods run on the WebView's bridge thread
 * and write fields such as pageUrl and the share values, which share, shareFromPage and the login
 * methods read later. Login goes through LoginActivity with request code 0x3E9. onActivityResult
 * then either reports the cancellation to the page or re-enters startLoginFlow, which runs
 * LoginRedirectTask once the user is logged in.
 */
package com.netease.fashion.magazine.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.fashion.magazine.clothing.ClothingCameraActivity;
import com.netease.fashion.magazine.pc.LoginActivity;
import com.netease.fashion.magazine.pc.account.AccountManager;
import com.netease.fashion.util.DeviceUtil;
import com.netease.fashion.util.ShareUtil;
import com.netease.nr.biz.pc.sync.Encrypt;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class WebFragment extends BaseWebFragment {

    private final static Handler mainHandler = new Handler();

    /**
     * Holds the running redirect task, so a new login request can cancel the previous one.
     */
    private LoginRedirectTask loginTask;

    /**
     * Set by Js.__newsapp_init. shareFromPage does nothing while pageUrl is null or empty.
     */
    String pageUrl;
    String channelId;
    String channelName;
    String channelType;
    boolean shakeEnabled;

    /**
     * Returns an empty string when no account is stored, so callers then inject a callback with no
     * argument, e.g. __newsapp_login_done(). Account, nickname and head go through
     * JSONObject.quote, which escapes quotes and backslashes. loginType is "netease" when no bind
     * login type is stored and "other" otherwise.
     */
    private String buildUserInfoJson(final Context context) {
        final String account = AccountManager.getAccount(context);
        if (TextUtils.isEmpty(account)) {
            return "";
        }
        final String nickname = AccountManager.getNickname(context);
        final String loginType = TextUtils.isEmpty(AccountManager.getBindLoginType(context)) ? "netease" : "other";
        final String head = AccountManager.getHeadImage(context);
        final StringBuilder json = new StringBuilder();
        json.append("{")
                .append("\"name\":").append(JSONObject.quote(account)).append(",")
                .append("\"nickname\":").append(JSONObject.quote(nickname)).append(",")
                .append("\"head\":").append(JSONObject.quote(head)).append(",")
                .append("\"loginType\":\"").append(loginType).append("\"")
                .append("}");
        return json.toString();
    }

    /**
     * Starts a VIEW intent only when some activity can handle the URL, which avoids
     * ActivityNotFoundException. Returns whether it started one.
     */
    public static boolean openUrlIfResolvable(final Activity activity, final String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        PackageManager pm = activity.getPackageManager();
        List<ResolveInfo> info = pm.queryIntentActivities(intent, 0);
        if (info.size() > 0) {
            activity.startActivity(intent);
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void configureWebView(final WebView webView) {
        super.configureWebView(webView);
        // The bridge and clients are installed after the base configuration, so the clients set
        // here replace any set by the superclass.
        setUpBridgeAndClients(webView);
    }

    /**
     * Hook for subclasses; it does nothing here.
     */
    protected void onUploadImageLink(final String url) {
    }

    private void setUpBridgeAndClients(final WebView webView) {
        // Exposes Js to page script as window.extra; the injected share script checks this global
        // before calling back.
        webView.addJavascriptInterface(new Js(this), "extra");
        WebViewClient webViewClient = createWebViewClient();
        if (webViewClient != null) {
            webView.setWebViewClient(webViewClient);
        }
        WebChromeClient webChromeClient = createChromeClient();
        if (webChromeClient != null) {
            webView.setWebChromeClient(webChromeClient);
        }
        DownloadListener downloadListener = createDownloadListener();
        if (downloadListener != null) {
            webView.setDownloadListener(downloadListener);
        }
    }

    private DownloadListener createDownloadListener() {
        return new DownloadListenerImpl(this);
    }

    private WebChromeClient createChromeClient() {
        // The clients receive getWebView() rather than the webView argument, so getWebView must
        // already return the view by this point.
        return new GeolocationChromeClient(this, getWebView());
    }

    private WebViewClient createWebViewClient() {
        return new FragmentWebViewClient(this, getWebView());
    }

    /**
     * Ignored when the fragment is not attached to an activity or when there is no action bar.
     */
    public void setTitle(String title){
        if(getActivity()!= null){
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.setTitle(title);
            }
        }
    }

    public void reload() {
        final WebView webView = getWebView();
        if (webView != null) {
            webView.reload();
        }
    }

    /**
     * Shares through the page's own share markup when it has some, else its title and URL.
     */
    public void share() {
        // The fallback passes the page title as both title and text, with no image and the current
        // URL.
        final WebView webView = getWebView();
        if (!shareFromPage() && webView != null && getActivity() != null) {
            ShareUtil.shareContent(getActivity(), webView.getTitle(), webView.getTitle(), null, webView.getUrl());
        }
    }

    /**
     * Clears the share fields, then injects a script that reads the share elements and hands their
     * text to Js._newsapp_show_snsselectfragment. It returns true as soon as the script is posted,
     * not when the page actually had share markup. So share never falls back once a page has
     * reported a pageUrl.
     */
    protected boolean shareFromPage() {
        String targetUrl = pageUrl;
        boolean triggered = false;
        if (!TextUtils.isEmpty(targetUrl)) {
            final WebView webView = getWebView();
            if (webView != null) {
                shareText = null;
                shareImageUrl = null;
                shareUrl = null;
                shareThumbUrl = null;
                shareTitle = null;
                shareDigest = null;
                // The thumbnail, title and text elements are read only when __newsapp_sharewxurl
                // exists; otherwise those values stay empty strings.
                webView.loadUrl("javascript:(function(){shareText='';shareImg='';shareUrl='';shareThumbUrl='';shareTitle='';shareDigest='';var ele=document.getElementById('__newsapp_sharetext');if(ele){shareText=ele.innerHTML;}ele=document.getElementById('__newsapp_sharephotourl');if(ele){shareImg=ele.innerHTML;}ele=document.getElementById('__newsapp_sharewxurl');if(ele){shareUrl=ele.innerHTML;ele=document.getElementById('__newsapp_sharewxthumburl');if(ele){shareThumbUrl=ele.innerHTML;}ele=document.getElementById('__newsapp_sharewxtitle');if(ele){shareTitle=ele.innerHTML;}ele=document.getElementById('__newsapp_sharewxtext');if(ele){shareDigest=ele.innerHTML;}}if (window.extra){window.extra._newsapp_show_snsselectfragment(shareText, shareImg, shareUrl, shareThumbUrl, shareTitle, shareDigest);}})()");
                triggered = true;
            }
        }
        return triggered;
    }

    /**
     * Tells the page that the login was abandoned.
     */
    public void onLoginCanceled() {
        final WebView webView = getWebView();
        WebViewUtils.loadUrl(webView, "javascript:(function(){__newsapp_login_canceled();})()");
    }

    /**
     * When not logged in, opens LoginActivity for request 0x3E9, and the result comes back through
     * onActivityResult. When logged in, cancels any earlier redirect task and runs a new one for
     * the current page URL on the shared thread pool.
     */
    public void startLoginFlow() {
        if(getActivity()!= null) {
            if (!AccountManager.isLoggedIn(getActivity())) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivityForResult(intent, 0x3E9);
            } else {
                if (loginTask != null) {
                    loginTask.cancel(true);
                }
                loginTask = new LoginRedirectTask(getActivity(), this, getWebView().getUrl());
                loginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 0x3E9 is handled here. RESULT_OK re-enters startLoginFlow, which now sees a
        // logged-in account and takes the redirect branch. Every result still reaches the
        // superclass.
        if (requestCode == 0x3E9 && resultCode == Activity.RESULT_CANCELED) {
            onLoginCanceled();
        } else if (requestCode == 0x3E9 && resultCode == Activity.RESULT_OK) {
            startLoginFlow();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    final void doNothing() {
    }

    /**
     * Needs an activity, a WebView and a loaded URL; without any of them it returns without
     * telling the page. Cookie sync errors are swallowed, so the page is still told that login
     * finished.
     */
    final void syncCookies() {
        final Activity activity = getActivity();
        if (activity == null) return;
        final WebView webView = getWebView();
        if (webView == null) return;
        final String url = webView.getUrl();
        if (TextUtils.isEmpty(url)) return;
        try {
            // On the CookieSyncManager API, createInstance has to run before getInstance is
            // called.
            CookieSyncManager.createInstance(activity);
            CookieSyncManager.getInstance().sync();
        } catch (final Exception e) {
        }
        sendLoginDone();
    }

    /**
     * Reports login completion to the page with the current user JSON, which is empty when no
     * account is stored.
     */
    private void sendLoginDone() {
        final FragmentActivity activity = getActivity();
        if (activity == null) return;
        final String userJson = buildUserInfoJson(activity);
        WebViewUtils.loadUrl(getWebView(), "javascript:(function(){__newsapp_login_done(" + userJson + ");})()");
    }

    /**
     * Sends the same payload as sendLoginDone, but to __newsapp_userinfo_done; an empty argument
     * means no logged-in user.
     */
    final void sendUserInfo() {
        final FragmentActivity activity = getActivity();
        if (activity == null) return;
        final String userJson = buildUserInfoJson(activity);
        WebViewUtils.loadUrl(getWebView(), "javascript:(function(){__newsapp_userinfo_done(" + userJson + ");})()");
    }

    /**
     * Builds the JSON by hand. id and n are always empty, m is the device model, mid the machine
     * id, o the SDK level, u the device id and v the network type. Does nothing while detached.
     */
    final void sendDeviceInfo() {
        if(getActivity()!=null){
            String network = DeviceUtil.getNetworkType(getActivity());
            StringBuilder deviceInfo = new StringBuilder();
            deviceInfo.append("{")
                    .append("\"id\":\"").append("")
                    .append("\",\"m\":\"").append(Build.MODEL)
                    .append("\",\"mid\":\"").append( DeviceUtil.getMachineId(getActivity()))
                    .append("\",\"n\":\"").append( "")
                    .append("\",\"o\":\"").append(Build.VERSION.SDK_INT)
                    .append("\",\"u\":\"").append(DeviceUtil.getDeviceId(getActivity()))
                    .append("\",\"v\":\"").append(network)
                    .append("\"}");
            WebViewUtils.loadUrl(getWebView(), "javascript:(function(){window.__newsapp_device_done("+ deviceInfo.toString() +");})()");
        }
    }

    /**
     * Does nothing for a null or empty URL. The URL is decoded first; if decoding fails, it is
     * used as given.
     */
    final void openClothingCamera(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                url = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // After a 13-character prefix: small picture, big picture and caption, in that order
            String[] params = url.substring(13).split("&");
            String smallPic = "";
            String bigPic = "";
            String picText = "";
            // Each part drops a fixed-length prefix of 9, 7 or 4 characters; e.g. a first part of
            // exactly 9 characters leaves the small picture empty. With fewer than three parts,
            // all three values stay empty and the camera still opens.
            if (params != null && params.length >= 3) {
                if (params[0].length() > 9) {
                    smallPic = params[0].substring(9);
                }
                if (params[1].length() > 7) {
                    bigPic = params[1].substring(7);
                }
                if (params[2].length() > 4) {
                    picText = params[2].substring(4);
                }
            }
            Intent intent = new Intent(getActivity(), ClothingCameraActivity.class);
            intent.putExtra("BIG_PIC", bigPic);
            intent.putExtra("SMALL_PIC", smallPic);
            intent.putExtra("PIC_TXT", picText);
            startActivity(intent);
        }
    }

    /**
     * Runs only while the fragment has a view. The title arrives URL-encoded; if UTF-8 is reported
     * unsupported, the undecoded title is shown.
     */
    final void updateTitle(String title) {
        if(getView()!=null) {
            try {
                title = URLDecoder.decode(title, "utf-8");
            } catch (UnsupportedEncodingException ignored) {
            }
            setTitle(title);
        }
    }

    /**
     * The URL's host is taken as a package name, and that package's launch intent is started. A
     * missing host, a package with no launch intent or any exception counts as failure. The page
     * learns the result through __newsapp_openapp_done or __newsapp_openapp_failed.
     */
    final void openApp(final String url) {
        final Activity activity = getActivity();
        if (TextUtils.isEmpty(url) || activity == null) return;
        boolean success = false;
        try {
            Uri uri = Uri.parse(url);
            final String pkgName = uri.getHost();
            if (!TextUtils.isEmpty(pkgName)) {
                final PackageManager packageManager = activity.getPackageManager();
                Intent intent = packageManager.getLaunchIntentForPackage(pkgName);
                if (intent != null) {
                    startActivity(intent);
                    success = true;
                }
            }
        } catch (Exception ignored) {
        }
        if(success){
            WebViewUtils.loadUrl(getWebView(), "javascript:(function(){__newsapp_openapp_done();})()");
        }else{
            WebViewUtils.loadUrl(getWebView(), "javascript:(function(){__newsapp_openapp_failed();})()");
        }
    }


    /**
     * The host is taken as a package name. If DeviceUtil.getPackageInfo finds it, the page gets
     * that name with isinstall true. Otherwise, including on any exception, the name is empty and
     * isinstall is false. An empty URL or a detached fragment returns without any reply.
     */
    final void checkAppInstalled(final String url) {
        FragmentActivity activity = getActivity();
        if (TextUtils.isEmpty(url) || activity == null) return;
        String pkgName = "";
        try {
            final String host = Uri.parse(url).getHost();
            if (DeviceUtil.getPackageInfo(activity, host) != null) {
                pkgName = host;
                final String json = "{name:'" + host + "',isinstall:true}";
                WebViewUtils.loadUrl(getWebView(), "javascript:(function(){__newsapp_otherappinfo_done(" + json + ");})()");
                return;
            }
        } catch (Exception ignored) {
        }
        final String json = "{name:'" + pkgName + "',isinstall:false}";
        WebViewUtils.loadUrl(getWebView(), "javascript:(function(){__newsapp_otherappinfo_done(" + json + ");})()");
    }

    /**
     * Filled by _newsapp_show_snsselectfragment, and cleared by shareFromPage before each read of
     * the page.
     */
    String shareUrl;
    String shareImageUrl;
    String shareText;
    String shareThumbUrl;
    String shareTitle;
    String shareDigest;

    public static class Js
    {

      final WebFragment fragment;


      public Js(WebFragment fragment)
      {
        this.fragment = fragment;
      }

      /**
       * Returns an empty string while the fragment is detached.
       */
      @JavascriptInterface
      public String __newsapp_deviceid()
      {
        FragmentActivity activity = this.fragment.getActivity();
        return activity == null?"":DeviceUtil.getDeviceId(activity);
      }

      /**
       * If the JSON contains a userid, it must equal the logged-in account, or an empty string is
       * returned. A parse error is printed and the data is still encrypted. A detached fragment or
       * empty input returns an empty string.
       */
      @JavascriptInterface
      public String __newsapp_encrypt(String data)
      {
          FragmentActivity activity = this.fragment.getActivity();
          if(activity != null && !TextUtils.isEmpty(data)) {
              try {
                  JSONObject jsonObject = new JSONObject(data);
                  if(jsonObject.has("userid")) {
                      String userid = jsonObject.getString("userid");
                      String netid = AccountManager.getAccount(activity);
                      if(TextUtils.isEmpty(netid) || !netid.equals(userid)) {
                          return "";
                      }
                  }
              } catch (Exception e) {
                  e.printStackTrace();
              }
              return Encrypt.encrypt(data);
          }else{
              return "";
          }
      }

      /**
       * Applies the same userid rule as __newsapp_encrypt, but ignores parse errors silently.
       * Passes 2 to Encrypt.encrypt when type is "finance" and 0 otherwise.
       */
      @JavascriptInterface
      public String __newsapp_encrypt_type(String data, String type) {
          FragmentActivity activity = this.fragment.getActivity();
          if(activity != null && !TextUtils.isEmpty(data)) {
              try {
                  JSONObject jsonObject = new JSONObject(data);
                  if(jsonObject.has("userid")) {
                      String userid = jsonObject.getString("userid");
                      String netid = AccountManager.getAccount(activity);
                      if(TextUtils.isEmpty(netid) || !netid.equals(userid)) {
                          return "";
                      }
                  }
              } catch (Exception e) {
              }

              return Encrypt.encrypt(data, "finance".equals(type)?2:0);
          }
          return "";
      }

      @JavascriptInterface
      public void __newsapp_request_location()
      {
      }

      /**
       * Resets all page fields first, so values from an earlier page never carry over. Empty
       * arguments leave fields null, and title is not used. Only the exact string "true" enables
       * shake, which is then confirmed to the page through __newsapp_shake_ready.
       */
      @JavascriptInterface
      public void __newsapp_init(final String url, String title, final String channelId, final String channelName, final String channelType, final String shake)
      {
        this.fragment.pageUrl = null;
        this.fragment.channelId = null;
        this.fragment.channelName = null;
        this.fragment.channelType = null;
        this.fragment.shakeEnabled = false;
        if(!TextUtils.isEmpty(url))
        {
            this.fragment.pageUrl = url;
        }
          if(!TextUtils.isEmpty(channelId))
          {
              this.fragment.channelId = channelId;
          }
          if(!TextUtils.isEmpty(channelName))
          {
              this.fragment.channelName = channelName;
          }
          if(!TextUtils.isEmpty(channelType))
          {
              this.fragment.channelType = channelType;
          }
          if("true".equals(shake))
        {
            this.fragment.shakeEnabled = true;
            final WebView webView = this.fragment.getWebView();
            WebViewUtils.loadUrl(webView, "javascript:(function(){__newsapp_shake_ready();})()");
        }
      }

      /**
       * Stores all six values on the fragment, then offers a plain-text chooser whose text is the
       * title directly followed by the URL. The other values are kept on the fragment but not put
       * in the intent.
       */
      @JavascriptInterface
      public void _newsapp_show_snsselectfragment(String shareText,String shareImg,String shareUrl,String shareThumbUrl,String shareTitle,String shareDigest){
        this.fragment.shareText = shareText;
        this.fragment.shareImageUrl = shareImg;
        this.fragment.shareUrl = shareUrl;
        this.fragment.shareThumbUrl = shareThumbUrl;
        this.fragment.shareTitle = shareTitle;
        this.fragment.shareDigest = shareDigest;
        //弹出系统选择
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT,this.fragment.shareTitle+this.fragment.shareUrl);
        sendIntent.setType("text/plain");
        this.fragment.startActivity(Intent.createChooser(sendIntent,"分享"));
      }

      @JavascriptInterface
      public void __newsapp_shake_start()
      {
      }

      @JavascriptInterface
      public void __newsapp_shake_stop()
      {
      }
    }
}
