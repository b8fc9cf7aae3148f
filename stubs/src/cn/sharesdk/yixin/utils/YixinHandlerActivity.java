package cn.sharesdk.yixin.utils;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for ShareSDK's Yixin callback screen (an outside SDK that can't be had). Yixin starts
 * the app's yxapi.YXEntryActivity with a message; it goes to onReceiveMessageFromYX and the screen
 * closes.
 */
public class YixinHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Always an empty message; the intent Yixin sent is not read.
        onReceiveMessageFromYX(new YXMessage());
        finish();
    }

    /**
     * Subclasses handle the message.
     */
    public void onReceiveMessageFromYX(YXMessage msg) {
    }
}
