/*
 * Full-screen loading screen: a light gray vertical layout that centers a row with a large text
 * label and an indeterminate progress bar, followed by an image view that stays hidden. Everything
 * is built in code when the view is constructed, and getLoadingView just returns the view itself.
 */
package com.netease.ad.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading动画图整个布局
 * 
 */
public class LoadingView extends LinearLayout {

    public LoadingView(Context context) {
        super(context);

        initViews();
    }

    /**
     * 初始化布局资源
     * 
     */
    private void initViews() {
        LayoutParams params;
        params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        setLayoutParams(params);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.LTGRAY);
        setGravity(Gravity.CENTER);

        // 初始化一个imageView
        ImageView imageView = new ImageView(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        imageView.setLayoutParams(lp);

        // The image view is added but set to GONE, so it takes no space and the progress row is
        // centered alone.
        imageView.setVisibility(GONE);

        // 初始化一个progressBar
        LinearLayout progressLayout = new LinearLayout(getContext());
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        progressLayout.setLayoutParams(lp);
        progressLayout.setOrientation(HORIZONTAL);
        progressLayout.setGravity(Gravity.CENTER);
        ProgressBar progressBar = new ProgressBar(getContext());
        progressBar.setScrollBarStyle(android.R.attr.progressBarStyleLarge);
        // Indeterminate mode animates the bar without any progress value.
        progressBar.setIndeterminate(true);
        TextView textView = new TextView(getContext());
        textView.setText("Acme");
        // setTextSize with a bare number uses scaled pixels, so the label is 50 sp.
        textView.setTextSize(50);
        // The text is added before the bar, so it sits to the bar's left.
        progressLayout.addView(textView);
        progressLayout.addView(progressBar);

        addView(progressLayout);
        addView(imageView);
    }

    /**
     * 得到整个Loading动画的布局
     * 
     * @return 当前布局
     */
    public LoadingView getLoadingView() {
        return this;
    }
}
