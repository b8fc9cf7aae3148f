/*
 * Drives account suggestions for LoginActivity by writing straight into its package-visible
 * fields. The adapter is created lazily on the first change. While the input is non-empty and has
 * no "@", the suggestions are rebuilt as the trimmed input followed by each configured suffix, so
 * "amy" gives "amy" plus every entry of emailSuffixes. Once an "@" is typed, the previous
 * suggestions are left untouched. After each change the clear button is shown only when there is
 * text.
 */
package com.netease.fashion.magazine.pc;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.netease.fashion.magazine.pc.account.SuggestionAdapter;

import java.util.regex.Pattern;

/**
 * 账号输入框文字建议
 *
 */
class AccountTextWatcher implements TextWatcher {

    final LoginActivity activity;

    AccountTextWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (activity.emailAdapter == null) {
            activity.emailAdapter = new SuggestionAdapter<String>(activity);
            activity.emailInput.setAdapter(activity.emailAdapter);
        }

        String input = s.toString();
        // Whitespace-only input passes the emptiness check. Because the key is then trimmed, it
        // yields the bare suffixes.
        if (!TextUtils.isEmpty(input) && !Pattern.compile("@").matcher(input).find()) {
            activity.emailAdapter.clear();
            String key = input.trim();
            for (int i = 0; i < activity.emailSuffixes.length; i++) {
                activity.emailAdapter.add(key + activity.emailSuffixes[i]);
            }
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (activity.emailAdapter != null) {
            activity.emailInput.setAdapter(activity.emailAdapter);
        }

        // INVISIBLE keeps the button's layout space, whereas GONE would not.
        activity.clearAccountButton.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);

    }
}
