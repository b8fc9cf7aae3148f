/*
 * Keeps an image view's height at a fixed fraction of its measured width once a positive ratio is
 * set.
 */
package com.netease.fashion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RatioImageView extends ImageView {

    private float aspectRatio;

    public RatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioImageView(Context context) {
        super(context);
    }

    /**
     * Relayout is requested only when the value changes, so repeated calls with the same ratio
     * cost nothing.
     */
    public void setAspectRatio(float aspectRatio) {
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The ratio is height over width: a view 300 pixels wide with 0.5 becomes 150 tall. Zero
        // or a negative value keeps the normal measurement.
        if (aspectRatio > 0.0f) {
            int measuredWidth = getMeasuredWidth();
            setMeasuredDimension(measuredWidth, (int) (measuredWidth * aspectRatio));
        }
    }
}
