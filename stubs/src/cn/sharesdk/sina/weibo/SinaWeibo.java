package cn.sharesdk.sina.weibo;

/**
 * Stand-in for ShareSDK's SinaWeibo share target (an outside SDK that can't be had): its name only, which
 * the app's customize callback compares; shares go through the system chooser.
 */
public class SinaWeibo {

    /**
     * Only this name; ShareSDK's class is a Platform.
     */
    public static final String NAME = "SinaWeibo";
}
