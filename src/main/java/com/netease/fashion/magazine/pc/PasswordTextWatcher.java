/*
 * TextWatcher for the login password field; its only work is in afterTextChanged, which shows
 * LoginActivity's clearPasswordButton whenever any text is present. The other two callbacks are
 * empty.
 */
package com.netease.fashion.magazine.pc;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

/**
 * 密码输入框清除按钮显示
 *
 */
class PasswordTextWatcher implements TextWatcher {

    /**
     * The button is read from this activity on every change, not cached.
     */
    final LoginActivity activity;

    PasswordTextWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Like the account field: the clear button keeps its space while the password is empty.
        activity.clearPasswordButton.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
    }
}
