package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for ShareSDK's WeChat callback screen (an outside SDK that can't be had). WeChat starts
 * the app's wxapi.WXEntryActivity; here its intent carries "wx_request" ("show" for a message to
 * show, otherwise a request for content) and, for an app-extension message, "wx_ext_info". The
 * message goes to the matching method and the screen closes.
 */
public class WechatHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        WXMediaMessage msg = new WXMediaMessage();
        if (intent.hasExtra("wx_ext_info")) {
            WXAppExtendObject extend = new WXAppExtendObject();
            extend.extInfo = intent.getStringExtra("wx_ext_info");
            msg.mediaObject = extend;
        }
        if ("show".equals(intent.getStringExtra("wx_request"))) {
            onShowMessageFromWXReq(msg);
        } else {
            onGetMessageFromWXReq(msg);
        }
        finish();
    }

    /**
     * WeChat asks the app for content; subclasses answer.
     */
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    /**
     * WeChat hands the app a message to show; subclasses show it.
     */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
