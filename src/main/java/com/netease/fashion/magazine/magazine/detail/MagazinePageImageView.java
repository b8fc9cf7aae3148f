/*
 * An image view for a magazine page. After the normal measure pass, it gives its measured size to
 * MagazineFileHelper.fitAspectRatio. Through the ImageSizeCallback hook, onSizeChanged lets the
 * final size be written back as the measured dimension.
 */
package com.netease.fashion.magazine.magazine.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MagazinePageImageView extends ImageView implements ImageSizeCallback {

    public MagazinePageImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MagazinePageImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onSizeChanged(int width, int height) {
        // Replaces the measured size with the given width and height.
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean isOpaque() {
        // False tells the view system that the view may have transparent pixels, so whatever lies
        // behind it is still drawn.
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Runs after super.onMeasure, so the measured width and height are already set when they
        // are passed on.
        MagazineFileHelper.fitAspectRatio(this, getMeasuredWidth(), getMeasuredHeight());
    }
}
