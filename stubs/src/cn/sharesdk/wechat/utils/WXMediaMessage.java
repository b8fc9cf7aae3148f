package cn.sharesdk.wechat.utils;

/**
 * Stand-in for WeChat's message (an outside SDK that can't be had): the media object it carries.
 */
public class WXMediaMessage {

    public Object mediaObject;
}
