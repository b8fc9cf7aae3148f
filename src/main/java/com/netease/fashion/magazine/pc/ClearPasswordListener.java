/*
 * Click handler for LoginActivity's password clear button. It empties the password field by
 * setting its text to "".
 */
package com.netease.fashion.magazine.pc;

import android.view.View;

/**
 * 密码清除按钮监听
 *
 */
class ClearPasswordListener implements View.OnClickListener {

    final LoginActivity activity;

    ClearPasswordListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.passwordInput.setText("");
    }
}
