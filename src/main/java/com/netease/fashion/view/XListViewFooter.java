/*
 * Provides the list footer, whose pull distance is stored as the bottom margin of its content
 * view. setBottomMargin and getContentHeight write and read that margin. setState switches between
 * a hint for the normal and ready states and a progress view for loading.
 */
package com.netease.fashion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.fashion.magazine.R;

public class XListViewFooter extends LinearLayout {

    private Context context;
    private View contentView;
    private View progressView;
    private TextView hintText;

    public XListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public XListViewFooter(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        // Inflated without a parent, so the layout params are set explicitly to fill the width.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.xlistview_footer, null);
        addView(layout);
        layout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

        contentView = layout.findViewById(R.id.xlistview_footer_content);
        progressView = layout.findViewById(R.id.xlistview_footer_progressbar);
        hintText = (TextView)layout.findViewById(R.id.xlistview_footer_hint_textview);
    }

    public void setState(int state) {
        // Both views are hidden first so that exactly one shows afterwards; an unknown state falls
        // through to the normal hint.
        hintText.setVisibility(View.INVISIBLE);
        progressView.setVisibility(View.INVISIBLE);
        hintText.setVisibility(View.INVISIBLE);
        if (state == STATE_READY) {
            hintText.setVisibility(View.VISIBLE);
            hintText.setText(R.string.xlistview_footer_hint_ready);
        } else if (state == STATE_LOADING) {
            progressView.setVisibility(View.VISIBLE);
        } else {
            hintText.setVisibility(View.VISIBLE);
            hintText.setText(R.string.xlistview_footer_hint_normal);
        }
    }

    public void setBottomMargin(int height) {
        // Negative heights are dropped, so the margin stays at zero or above.
        if (height < 0) return;
        LayoutParams lp = (LayoutParams)contentView.getLayoutParams();
        lp.bottomMargin = height;
        contentView.setLayoutParams(lp);
    }

    public int getContentHeight() {
        // Returns the margin, not the measured height, so 0 means the footer is not stretched.
        return ((LayoutParams) contentView.getLayoutParams()).bottomMargin;
    }

    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_LOADING = 2;
}
