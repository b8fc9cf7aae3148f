/*
 * Binds conversation messages into chat bubbles. After the default column mapping, it reads each
 * message's type to place its bubble on one side. It mirrors margins, gravity and padding between
 * the two sides, and fills the time with a formatted date. Column indices follow
 * FeedBackDetailColumns.columns, so 2 is time and 4 is type.
 */
package com.netease.fashion.magazine.setting.fb;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.netease.fashion.magazine.R;

@SuppressWarnings("deprecation")
class FeedBackDetailAdapter extends SimpleCursorAdapter {

    final FeedBackDetailList detailList;

    private int narrowMargin;

    private int wideMargin;

    public FeedBackDetailAdapter(FeedBackDetailList detailList, Context context, int layout,
            Cursor c, String[] from, int[] to) {
        super(context, layout, c, from, to);
        this.detailList = detailList;
        // Margins are given in dp and converted to pixels once here; at density 2.0, narrow is 10
        // px and wide is 100 px.
        final float density = detailList.getResources().getDisplayMetrics().density;
        narrowMargin = (int) (5 * density);
        wideMargin = (int) (50 * density);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // This runs first so the from/to mapping sets the texts; the code below only adjusts
        // layout and overwrites the time.
        super.bindView(view, context, cursor);
        LinearLayout contentView = (LinearLayout) view.findViewById(R.id.feed_back_content_view);
        // The layout params object is changed in place. Each branch must therefore set both side
        // margins, or a recycled row would keep the other message type's layout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        TextView content = (TextView) view.findViewById(R.id.feed_back_detail_content);
        TextView time = (TextView) view.findViewById(R.id.feed_back_detail_time);
        Resources res = context.getResources();
        int verticalPadding = res.getDimensionPixelSize(R.dimen.feedback_detail_bubble_padding_vertical);
        int leftPadding = res.getDimensionPixelSize(R.dimen.feedback_detail_bubble_padding_left);
        int rightPadding = res.getDimensionPixelSize(R.dimen.feedback_detail_bubble_padding_right);
        // type 0 is the user's own message, shown on the right
        if (cursor.getInt(4) == 0) {
            lp.setMargins(wideMargin, lp.topMargin, narrowMargin, lp.bottomMargin);
            contentView.setGravity(Gravity.RIGHT);
            // Left and right padding swap between the branches, so each bubble's padding mirrors
            // that of the other type.
            content.setPadding(leftPadding, verticalPadding,
                    rightPadding, verticalPadding);
            time.setPadding(0, 0, leftPadding, 0);
        } else {
            lp.setMargins(narrowMargin, lp.topMargin, wideMargin, lp.bottomMargin);
            contentView.setGravity(Gravity.LEFT);
            content.setPadding(rightPadding, verticalPadding,
                    leftPadding, verticalPadding);
            time.setPadding(leftPadding, 0, 0, 0);
        }
        // Passing true shows both date and time, whatever day the message is from.
        time.setText(
                FeedBackUtils.formatTime(detailList, cursor.getLong(2), true));
    }

}
