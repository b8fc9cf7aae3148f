/*
 * Extends WebView with three extras: scroll and over-scroll events go to an optional scroll
 * callback, a pre-draw listener registered on attach tells an optional content callback when the
 * page first has a height, and a full-size child view serves as an overlay that takes the web
 * view's background colour. setDimmed makes draw paint a translucent black layer on top, and
 * setOverlayVisible shows the overlay at once but may delay hiding it.
 */
package com.netease.fashion.magazine.magazine.info.detailpage;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;

import com.netease.fashion.util.DeviceUtil;

/**
 * A {@link WebView} with advanced features like granular scroll callback, content callback
 * and content overlay.
 */
public class NeteaseWebView extends WebView implements ViewTreeObserver.OnPreDrawListener {

    /** Properties. */
    private PageFinishedCallback contentListener;
    private PageScrollCallback scrollListener;
    /**
     * When true, draw paints a dim layer over the content.
     */
    private boolean dimmed;
    /** Views. */
    View overlay;
    /** Runnables. */
    private Runnable hideOverlayTask = new HideOverlayRunnable(this);

    public NeteaseWebView(Context context) {
        super(context);
        initOverlay();
    }

    public NeteaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initOverlay();
    }

    private void initOverlay() {
        Context context = getContext();
        overlay = new View(context);
        // The overlay covers the whole view.
        addView(overlay, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private boolean usesHardwareLayer() {
        return DeviceUtil.isHardwareSupported() && isHardwareAccelerated();
    }

    public void setContentListener(PageFinishedCallback contentListener) {
        this.contentListener = contentListener;
    }

    public void setScrollListener(PageScrollCallback scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setDimmed(boolean dimmed) {
        this.dimmed = dimmed;
        invalidate();
    }

    /**
     * Show or hide overlay layer. When showing the layer, set its visibility. When hiding it
     * on a hardware accelerated view below API 17, hiding is delayed by 500 ms.
     *
     * @param visible true to display the layer, false to hide it
     */
    public void setOverlayVisible(boolean visible) {
        // Cancels any pending delayed hide, so an earlier hide cannot undo this show or run twice.
        removeCallbacks(hideOverlayTask);

        if (visible) {
            overlay.setVisibility(View.VISIBLE);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ||
                    !usesHardwareLayer()) {
                hideOverlayTask.run();
            } else {
                postDelayed(hideOverlayTask, 500);
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (dimmed) {
            // Drawn after super.draw so it covers the content and the overlay child; alpha 125 of
            // 255 is about 49% black.
            canvas.drawARGB(125, 0, 0, 0);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on each attach, so the content callback can fire again after a detach and
        // reattach once the content has a height.
        getViewTreeObserver().addOnPreDrawListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending hide and the pre-draw listener so neither runs for a view no longer in a
        // window.
        removeCallbacks(hideOverlayTask);
        getViewTreeObserver().removeOnPreDrawListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // On devices DeviceUtil reports as hardware-capable, every measure pass also invalidates
        // the view before measuring.
        if (DeviceUtil.isHardwareSupported()) {
            invalidate();
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (scrollListener != null) {
            scrollListener.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        }
    }

    @Override
    public boolean onPreDraw() {
        // Notify the listener, if one is set, once, as soon as the content has a height.
        if (getContentHeight() > 0) {
            // Removing the listener first makes onFinished run once per registration; returning
            // true lets the frame draw either way.
            getViewTreeObserver().removeOnPreDrawListener(this);
            if (contentListener != null) {
                contentListener.onFinished();
            }
        }
        return true;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        // overlay is still null if this runs from the superclass constructor, before initOverlay;
        // then only the web view gets the colour.
        if (overlay != null) {
            overlay.setBackgroundColor(color);
        }
    }
}
