/*
 * Provides the list header, whose visible height grows with a pull and whose state switches
 * between an arrow with a hint and a progress bar. The inflated container starts at height 0 and
 * is bottom-aligned, so its content appears from the bottom up as setVisibleHeight enlarges it.
 * setState turns the arrow up on entering the ready state and back down on returning to normal.
 */
package com.netease.fashion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.fashion.magazine.R;

public class XListViewHeader extends LinearLayout {

    private LinearLayout container;
    private ImageView arrowImage;
    private ProgressBar progressBar;
    private TextView hintText;
    /**
     * Starts at STATE_NORMAL; setState ignores requests for the current state.
     */
    private int state = 0;

    private Animation rotateUpAnim;
    private Animation rotateDownAnim;

    /**
     * Arrow rotation time in milliseconds.
     */
    private final int rotateDuration = 180;

    public XListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public XListViewHeader(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Height 0 keeps the header collapsed until a pull sets a height.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
        addView(container, lp);

        setGravity(Gravity.BOTTOM);

        arrowImage = (ImageView)findViewById(R.id.xlistview_header_arrow);
        hintText = (TextView)findViewById(R.id.xlistview_header_hint_textview);
        progressBar = (ProgressBar)findViewById(R.id.xlistview_header_progressbar);

        rotateUpAnim = new RotateAnimation(0.0f, -180.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnim.setDuration(rotateDuration);
        // Fill-after keeps the arrow turned when the animation ends, so in the ready state it
        // stays reversed until rotateDownAnim runs.
        rotateUpAnim.setFillAfter(true);
        rotateDownAnim = new RotateAnimation(-180.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnim.setDuration(rotateDuration);
        rotateDownAnim.setFillAfter(true);
    }

    public int getVisibleHeight() {
        // Reports the height from the last layout pass, which can lag a value just passed to
        // setVisibleHeight.
        return container.getHeight();
    }

    public void setState(int newState) {
        // Skipping an unchanged state stops the arrow from replaying its rotation on every move
        // event.
        if (newState == state) {
            return;
        }

        if (newState == STATE_REFRESHING) {	// show progress
            arrowImage.clearAnimation();
            arrowImage.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else {	// show arrow image
            arrowImage.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }

        switch(newState) {
            case STATE_NORMAL:
                // Only a drop from ready rotates the arrow back; leaving the refreshing state just
                // clears any pose.
                if (state == STATE_READY) {
                    arrowImage.startAnimation(rotateDownAnim);
                }
                if (state == STATE_REFRESHING) {
                    arrowImage.clearAnimation();
                }
                hintText.setText(R.string.xlistview_header_hint_normal);
                break;
            case STATE_READY:
                if (state != STATE_READY) {
                    arrowImage.clearAnimation();
                    arrowImage.startAnimation(rotateUpAnim);
                    hintText.setText(R.string.xlistview_header_hint_ready);
                }
                break;
            case STATE_REFRESHING:
                hintText.setText(R.string.xlistview_hint_loading);
                break;
            default:
        }

        state = newState;
    }

    public void setVisibleHeight(int height) {
        // Negative heights clamp to 0, so a drag or scroll-back cannot invert the header.
        if (height < 0) height = 0;
        LayoutParams lp = (LayoutParams)container.getLayoutParams();
        lp.height = height;
        container.setLayoutParams(lp);
    }

    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_REFRESHING = 2;
}
