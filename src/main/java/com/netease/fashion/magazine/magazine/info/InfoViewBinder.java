/*
 * Binds the cover image and date label of each info list row. Other columns are left to
 * SimpleCursorAdapter. Date text goes through InfoDateFormatter and takes one of two layouts: a
 * single word for today or yesterday, or a month and day split by a line. The fragment supplies
 * the shared ImageLoader and the split line's top padding.
 */
package com.netease.fashion.magazine.magazine.info;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.netease.fashion.magazine.R;
import com.netease.fashion.view.NImageView;

class InfoViewBinder implements SimpleCursorAdapter.ViewBinder{

    final InfoListFragment fragment;
    final ImageLoader imageLoader;
    final int paddingTop;

    InfoViewBinder(InfoListFragment fragment, ImageLoader imageLoader, int paddingTop){
        this.fragment = fragment;
        this.imageLoader = imageLoader;
        this.paddingTop = paddingTop;
    }

    @Override
    public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
        boolean processed = false;
        switch (view.getId()){
            // The view found by info_date is a container whose children are switched between the
            // two layouts.
            case R.id.info_date: {
                Pair<String, String> labelPair = InfoDateFormatter.formatDateLabel(cursor.getString(columnIndex));
                if (labelPair != null) {
                    TextView textLabelText = (TextView) view.findViewById(R.id.date_label_text);
                    TextView monthText = (TextView) view.findViewById(R.id.date_month);
                    TextView dayText = (TextView) view.findViewById(R.id.date_day);
                    View splitLine = view.findViewById(R.id.date_label_split);
                    // An empty second value means today or yesterday, so only the word label is
                    // shown and the background is removed.
                    if (TextUtils.isEmpty(labelPair.second)) {
                        textLabelText.setText(labelPair.first);
                        textLabelText.setVisibility(View.VISIBLE);
                        monthText.setVisibility(View.GONE);
                        dayText.setVisibility(View.GONE);
                        splitLine.setVisibility(View.GONE);
                        view.setBackgroundDrawable(null);
                    } else {
                        monthText.setText(labelPair.first);
                        dayText.setText(labelPair.second);
                        // A one-digit month such as "3" gets 10 px of left padding on the month
                        // and split line, unlike "12". Either way the split line keeps paddingTop.
                        if (labelPair.first.length() == 1) {
                            monthText.setPadding(10, 0, 0, 0);
                            splitLine.setPadding(10, paddingTop, 0, 0);
                        } else {
                            monthText.setPadding(0, 0, 0, 0);
                            splitLine.setPadding(0, paddingTop, 0, 0);
                        }
                        // A one-digit day gets 10 px of right padding, mirroring the month.
                        if (labelPair.second.length() == 1) {
                            dayText.setPadding(0, 0, 10, 0);
                        } else {
                            dayText.setPadding(0, 0, 0, 0);
                        }
                        textLabelText.setVisibility(View.GONE);
                        monthText.setVisibility(View.VISIBLE);
                        dayText.setVisibility(View.VISIBLE);
                        splitLine.setVisibility(View.VISIBLE);
                        view.setBackgroundResource(R.drawable.date_label_bg);
                    }
                }
                // Returns true even when the label is null, so SimpleCursorAdapter never tries to
                // set text on this container itself.
                processed = true;
            }
            break;

            case R.id.info_cover: {
                NImageView imageView = (NImageView) view;
                // The aspect ratio is set before the url so the image view is sized for the fixed
                // cover shape.
                imageView.setAspectRatio(InfoDateFormatter.getCoverAspectRatio());
                imageView.setImageUrl(cursor.getString(columnIndex), imageLoader);
                processed = true;
            }
            break;

            default:
            // Unhandled views return false, so SimpleCursorAdapter binds them as text. This covers
            // the title.
            break;

        }
        return processed;
    }

}
