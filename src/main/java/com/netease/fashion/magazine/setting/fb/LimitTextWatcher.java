/*
 * Counts down the characters left out of 500 in CreateFeedBack's input and writes that number into
 * its countView after every change.
 */
package com.netease.fashion.magazine.setting.fb;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.netease.fashion.magazine.R;

/**
 * Shows the characters left, and a toast whenever the feedback text reaches 500 characters. It
 * warns only and never truncates.
 */
class LimitTextWatcher implements TextWatcher {

    final CreateFeedBack activity;
    /**
     * Only set and shown; nothing reads it outside this class.
     */
    private int remaining;

    LimitTextWatcher(CreateFeedBack activity) {
        this.activity = activity;
        this.remaining = 0;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Uses the full length, not a trimmed one: 498 characters shows 2, 500 shows 0 and toasts,
        // and 503 shows -3 and toasts again on each further change.
        remaining = 500 - s.length();
        activity.countView.setText(String.valueOf(remaining));
        if (remaining <= 0) {
            Toast.makeText(activity, activity.getString(R.string.fb_limit), Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void afterTextChanged(Editable s) {
    }
}
