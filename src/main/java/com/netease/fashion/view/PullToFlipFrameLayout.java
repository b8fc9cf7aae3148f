/*
 * Wraps a FrameLayout in the pull-to-refresh base so that a vertical pull at either end can be
 * detected. The base asks isReadyForPullStart and isReadyForPullEnd whether the first child sits
 * at its top or bottom edge. A WebView child is checked through its own scroll and its scaled
 * content height.
 */
package com.netease.fashion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.netease.fashion.magazine.R;

public class PullToFlipFrameLayout extends PullToRefreshBase<FrameLayout> {
    public PullToFlipFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToFlipFrameLayout(Context context) {
        super(context);
    }

    public PullToFlipFrameLayout(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToFlipFrameLayout(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected FrameLayout createRefreshableView(Context context, AttributeSet attrs) {
        return createLayout(context, attrs);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // Only the first child is inspected, and an empty frame is never ready for a pull from the
        // end.
        FrameLayout layout = getRefreshableView();
        View child = layout.getChildAt(0);
        boolean result = false;

        if (child != null) {
            if (child instanceof WebView) {
                WebView webView = (WebView)child;
                float contentHeight = webView.getContentHeight();
                float expandratio = webView.getScale();
                // Content height is in unscaled units, so it is multiplied by the zoom. For
                // example, 1000 at scale 1.5 gives 1500, and a WebView 800 pixels tall reaches the
                // end once scrollY is at least 700.
                contentHeight = FloatMath.floor(contentHeight * expandratio);

                result = webView.getScrollY() >= contentHeight - webView.getHeight();
            } else {
                // For other children, the frame's own scroll is compared with how far the child
                // extends past this view.
                result = getRefreshableView().getScrollY() >= child.getHeight() - getHeight();
            }
        }

        return result;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // With no child, the instanceof test fails and the frame's scroll decides.
        View child = getRefreshableView().getChildAt(0);
        if (child instanceof WebView) {
            return child.getScrollY() == 0;
        } else {
            return getRefreshableView().getScrollY() == 0;
        }
    }

    protected FrameLayout createLayout(Context context, AttributeSet attrs) {
        FrameLayout layout = new FrameLayout(context, attrs);
        layout.setId(R.id.pull_to_flip_frame_wrapper);
        return layout;
    }
}
