/*
 * Handles messages for BasePreferenceFragment. The bind code calls bindPreferences, so binding
 * that postBindPreferences requests happens on a later looper pass.
 */
package com.netease.fashion.view;

import android.os.Handler;
import android.os.Message;

class FragmentHandler extends Handler {

    final BasePreferenceFragment fragment;

    FragmentHandler(BasePreferenceFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        // Other codes are ignored.
        case BasePreferenceFragment.HANDLER_MESSAGE_BIND_PREFERENCES:
            fragment.bindPreferences();
            break;
        }
    }
}
