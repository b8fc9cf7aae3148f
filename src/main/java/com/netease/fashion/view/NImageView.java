/*
 * Lets NetworkImageView measure itself. When a positive ratio is set, it then replaces the height
 * with the measured width times the ratio, without consulting the height spec.
 */
package com.netease.fashion.view;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * A Volley NetworkImageView whose height can follow its width (height = width x aspect ratio).
 */
public class NImageView extends NetworkImageView {

    /**
     * Height-to-width ratio. At zero or below, the measured size is kept.
     */
    private float aspectRatio;

    public NImageView(Context context) {
        super(context);
    }

    public NImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAspectRatio(float aspectRatio) {
        // Relayout is requested only on a real change, so setting the same ratio again costs
        // nothing.
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (aspectRatio > 0.0f) {
            int measuredWidth = getMeasuredWidth();
            // The height is truncated: a 720-px width with ratio 1.333 gives 959 px.
            setMeasuredDimension(measuredWidth, (int) (measuredWidth * aspectRatio));
        }
    }
}
