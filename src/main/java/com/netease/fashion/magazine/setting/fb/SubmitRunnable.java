/*
 * Runs off the UI thread. It sends the feedback with the contact account through FeedbackSender
 * and, if an id comes back, stores the message as a type 0 detail row under that id. The provider
 * then creates the matching feedback row. The outcome goes to CreateFeedBack's handler: message 1
 * when the row was stored, 0 when sending or storing failed.
 */
package com.netease.fashion.magazine.setting.fb;

import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import com.netease.agent.FeedbackSender;

class SubmitRunnable implements Runnable {

    final SubmitClickListener listener;
    final String content;

    SubmitRunnable(SubmitClickListener listener, String content) {
        this.listener = listener;
        this.content = content;
    }


    @Override
    public void run() {
        String replyId = FeedbackSender.send(listener.activity.accountView.getText().toString(), this.content);

        // A null or empty id is treated as a failed send, and nothing is stored.
        if (!TextUtils.isEmpty(replyId)) {

            ContentValues values = new ContentValues();
            values.put("fid", replyId);
            values.put("content", this.content);
            // Type 0 marks a message the user sent, which makes the provider add a feedbacks row
            // for this fid if none exists.
            values.put("type", 0);
            Uri uri = listener.activity.getContentResolver().insert(FeedBackDetailColumns.contentUri, values);
            if (uri != null) {
                listener.activity.handler.sendEmptyMessage(1);
            } else {
                listener.activity.handler.sendEmptyMessage(0);
            }
        } else {
            listener.activity.handler.sendEmptyMessage(0);
        }
    }
}
