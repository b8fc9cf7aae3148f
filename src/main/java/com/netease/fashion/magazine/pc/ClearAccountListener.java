/*
 * Click handler for LoginActivity's account clear button. Emptying emailInput also fires
 * AccountTextWatcher, which hides the button.
 */
package com.netease.fashion.magazine.pc;

import android.view.View;

/**
 * 账号清除按钮监听
 *
 */
class ClearAccountListener implements View.OnClickListener {

    final LoginActivity activity;

    ClearAccountListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.emailInput.setText("");
    }
}
