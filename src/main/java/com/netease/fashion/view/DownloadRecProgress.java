/*
 * Shows download progress by shading the strip from the current progress point to the right edge.
 * Progress is moved by a ValueAnimator whose updates set the value and redraw. Only one animator
 * runs at a time: starting a new one cancels the last, and detaching ends it.
 */
package com.netease.fashion.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.netease.fashion.magazine.R;

/**
 * Download progress over a cover: the part not yet downloaded is shaded, from the right.
 */
public class DownloadRecProgress extends View implements ValueAnimator.AnimatorUpdateListener {

    private final Paint paint = new Paint();
    private float progress;
    private ValueAnimator animator;

    public DownloadRecProgress(Context context) {
        this(context, null);
    }

    public DownloadRecProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(context.getResources().getColor(R.color.download_progress_shade));
    }

    /**
     * Moves from fromProgress to progress (both 0 to 100) over durationMs.
     */
    public void animateProgress(int progress, int fromProgress, int durationMs) {
        if (animator != null) {
            animator.cancel();
        }
        // Float values let the shade move smoothly between whole-number progress steps.
        animator = ValueAnimator.ofFloat(fromProgress, progress);
        animator.setDuration(durationMs);
        animator.addUpdateListener(this);
        animator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator was made with ofFloat, so its animated value is always a Float and the cast
        // holds.
        progress = (Float) animation.getAnimatedValue();
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            // end jumps to the final value, so progress is left at the target rather than partway.
            animator.end();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Progress is clamped to 0..100 and turned into pixels: 40 on a 300-px view shades from x
        // = 120 to the right edge.
        float done = getWidth() * Math.max(0, Math.min(100, progress)) / 100f;
        canvas.drawRect(done, 0, getWidth(), getHeight(), paint);
    }
}
