/*
 * Handles a tap on the feedback submit button. It checks the network, the length and then
 * emptiness, in that order, before starting a SubmitRunnable thread. Refusals are shown as toasts,
 * except a missing network, which goes to the activity's handler as message 0.
 */
package com.netease.fashion.magazine.setting.fb;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.netease.fashion.magazine.R;
import com.netease.fashion.util.NetworkUtil;

class SubmitClickListener implements View.OnClickListener {

    final CreateFeedBack activity;

    SubmitClickListener(CreateFeedBack activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (NetworkUtil.isNetworkConnected(activity) == false) {
            activity.handler.sendEmptyMessage(0);
            return;
        }

        String content = activity.feedbackInput.getText().toString();
        // The trimmed length is compared, so spaces around the text do not count toward 500; the
        // untrimmed text is what gets sent.
        if (content.trim().length() > 500) {
            Toast.makeText(activity, activity.getString(R.string.fb_limit), Toast.LENGTH_SHORT).show();
            return;
        }

        // The contact account is saved before the empty check, so even a refused empty submit
        // remembers it.
        activity.prefs.edit().putString("feedback_account", activity.accountView.getText().toString()).commit();

        if (TextUtils.isEmpty(content)) {
            Toast.makeText(activity, R.string.fb_empty_content, Toast.LENGTH_LONG).show();
        } else {

            // The dialog stays up while the thread runs; the result reaches the activity later
            // through its handler.
            activity.progressDialog.show();

            final Runnable runnable = new SubmitRunnable(this, content);
            Thread t = new Thread(runnable);
            t.start();
        }
    }
}
