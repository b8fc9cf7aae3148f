/*
 * Fills each row of the feedback thread list from a cursor laid out as FeedBackColumns.columns:
 * the content, the time, the latest reply and a read or unread icon.
 */
package com.netease.fashion.magazine.setting.fb;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.netease.fashion.magazine.R;

@SuppressWarnings("deprecation")
class FeedBackListAdapter extends SimpleCursorAdapter {

    final FeedBackList listActivity;

    public FeedBackListAdapter(FeedBackList activity, Context context, int layout, Cursor c,
            String[] from, int[] to) {
        super(context, layout, c, from, to);
        this.listActivity = activity;
    }

    /**
     * Does not call the super bindView, so the from/to mapping is never applied and every view is
     * set by hand here.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(R.id.feed_back_detail_content))
                .setText(cursor.getString(3));
        ((TextView) view.findViewById(R.id.feed_back_detail_time))
                .setText(
                        FeedBackUtils.formatTime(listActivity, cursor.getLong(2), true));
        TextView reply = (TextView) view.findViewById(R.id.feed_back_reply);
        ImageView replyBubble = (ImageView) view.findViewById(R.id.feed_back_reply_bubble);
        // A null or empty reply column shows the no_reply_yet string in place of the reply.
        if (TextUtils.isEmpty(cursor.getString(4))) {
            reply.setText(R.string.no_reply_yet);
        } else {
            reply.setText(cursor.getString(4));
        }
        ImageView newIcon = (ImageView) view.findViewById(R.id.feed_back_new_icon);
        // A read value of 0 means unread; any other value, including the 1 set when a thread is
        // marked read, shows the read icon.
        if (cursor.getInt(5) == 0) {
            replyBubble.setImageResource(R.drawable.msg_icon_unread);
        } else {
            replyBubble.setImageResource(R.drawable.msg_icon_read);
        }
    }
}
