/*
 * Fetches new replies for every stored feedback thread in the background. It collects all fids
 * from the provider, asks the feedback sender for records and stores each record as a type 1
 * message. It then posts a notification that opens the thread list when several threads got
 * replies, or that one thread's conversation otherwise.
 */
package com.netease.fashion.magazine.setting.fb;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.netease.agent.EventRecord;
import com.netease.agent.FeedbackSender;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class FeedBackSyncThread extends Thread {

    final FeedBackReceiver receiver;

    final Context context;

    FeedBackSyncThread(FeedBackReceiver feedBackReceiver, Context context) {
        this.receiver = feedBackReceiver;
        this.context = context;
    }

    @Override
    public void run() {
        Cursor cursor = context.getContentResolver().query(FeedBackColumns.contentUri,
                new String[] { "fid" }, null, null, null);
        List<String> fids = new ArrayList<String>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                fids.add(cursor.getString(0));
            }
            cursor.close();
        }

        // With no stored threads there is nothing to ask about, so no request is made and no
        // notification is shown.
        if (!fids.isEmpty()) {
            List<EventRecord> replies = FeedbackSender.fetchRecords(fids);
            // A null result is treated as no replies, which leaves the set empty and shows no
            // notification.
            if (replies == null) {
                replies = new ArrayList<EventRecord>();
            }
            Set<String> repliedFids = new HashSet<String>();
            for (EventRecord reply : replies) {
                ContentValues values = new ContentValues();
                values.put("fid", reply.getKey());
                values.put("time", reply.getTimestamp().getTime());
                values.put("content", reply.getValue());
                // Type 1 marks a message from the other side, so the detail adapter draws it
                // opposite the user's own type 0 messages.
                values.put("type", 1);
                context.getContentResolver().insert(FeedBackDetailColumns.contentUri, values);
                repliedFids.add(reply.getKey());
            }
            Intent intent = new Intent();
            if (repliedFids.size() > 1) {
                intent.setClass(context, FeedBackList.class);
                receiver.showNotification(context, intent);
            } else if (repliedFids.size() == 1) {
                intent.setClass(context, FeedBackDetailList.class);
                intent.putExtra("fid", replies.get(0).getKey());
                receiver.showNotification(context, intent);
            }
        }
    }

}
