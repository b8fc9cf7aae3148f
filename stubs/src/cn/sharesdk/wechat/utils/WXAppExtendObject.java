package cn.sharesdk.wechat.utils;

/**
 * Stand-in for WeChat's app-extension payload (an outside SDK that can't be had): the text the
 * sharing app put into it.
 */
public class WXAppExtendObject {

    public String extInfo;
}
