package com.netease.fashion.magazine.web;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.netease.fashion.magazine.pc.account.AccountManager;
import com.netease.fashion.util.DeviceUtil;
import com.netease.nr.biz.pc.sync.Encrypt;

import org.json.JSONObject;

public class WebFragment$Js
{

  final WebFragment fragment;


  public WebFragment$Js(WebFragment fragment)
  {
    this.fragment = fragment;
  }

  @JavascriptInterface
  public String __newsapp_deviceid()
  {
    FragmentActivity activity = this.fragment.getActivity();
    return activity == null?"":DeviceUtil.getDeviceId(activity);
  }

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
