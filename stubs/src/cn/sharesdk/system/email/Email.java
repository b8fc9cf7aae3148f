package cn.sharesdk.system.email;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for ShareSDK's system e-mail share target (an outside SDK that can't be had). The
 * stand-in OnekeyShare shares through Android's own chooser, which is this target.
 */
public class Email extends Platform {

    public static final String NAME = "Email";

    @Override
    public String getName() {
        return NAME;
    }
}
