/*
 * A WebView for a magazine page that sizes itself like MagazinePageImageView. After the normal
 * measure pass, it passes its measured size to MagazineFileHelper.fitAspectRatio and accepts a new
 * size through the ImageSizeCallback hook onSizeChanged. It also calls onScrollChanged each time a
 * touch starts, so scroll handling sees the current position before any movement.
 */
package com.netease.fashion.magazine.magazine.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class MagazinePageWebView extends WebView implements ImageSizeCallback {

    public MagazinePageWebView(Context context) {
        super(context);
    }

    public MagazinePageWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MagazinePageWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MagazinePageWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
    }

    @Override
    public void onSizeChanged(int width, int height) {
        // Replaces the measured size with the given width and height.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs after super.onMeasure, so getMeasuredWidth and getMeasuredHeight hold this pass's
        // values.
        MagazineFileHelper.fitAspectRatio(this, getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On each touch-down, onScrollChanged is called with the current scroll position and an
        // old position of (0, 0). The event is then handled normally.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            onScrollChanged(getScrollX(), getScrollY(), 0, 0);
        }

        return super.onTouchEvent(event);
    }
}
