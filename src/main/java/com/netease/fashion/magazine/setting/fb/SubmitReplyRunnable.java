/*
 * Sends a reply for the screen's current fid on a worker thread. Only when the sender returns 200
 * and the local insert yields a URI does it post success code 1 to the screen's handler; every
 * other outcome posts 0.
 */
package com.netease.fashion.magazine.setting.fb;

import android.content.ContentValues;
import android.net.Uri;

import com.netease.agent.FeedbackSender;

class SubmitReplyRunnable implements Runnable {

    final SubmitReplyClickListener parent;
    final String content;

    SubmitReplyRunnable(SubmitReplyClickListener parent, String content) {
        this.parent = parent;
        this.content = content;
    }

    @Override
    public void run() {
        int result = FeedbackSender.sendReply(parent.detailList.fid, content);
        if (result == 200) {
            ContentValues values = new ContentValues();
            values.put("fid", parent.detailList.fid);
            values.put("content", content);
            // Type 0 marks the message as the user's own, which the detail adapter places opposite
            // the type 1 replies.
            values.put("type", 0);
            Uri uri = parent.detailList.getContentResolver().insert(
                    FeedBackDetailColumns.contentUri, values);
            if (uri != null) {
                parent.detailList.handler.sendEmptyMessage(1);
            } else {
                parent.detailList.handler.sendEmptyMessage(0);
            }
        } else {
            parent.detailList.handler.sendEmptyMessage(0);
        }
    }

}
