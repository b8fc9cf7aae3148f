/*
 * Lets the keyboard's done action start a login, and consumes that event. Every other action
 * returns false, so the default handling runs.
 */
package com.netease.fashion.magazine.pc;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * 登录活动键盘监听
 *
 */
class LoginEditorActionListener implements TextView.OnEditorActionListener {

    final LoginActivity activity;

    LoginEditorActionListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            activity.doLogin();
            return true;
        }
        return false;
    }
}
