/*
 * Draws count dots in a centred row, spaced three radii apart, with the dot at selectedPosition in
 * the selected colour. bindViewPager must come first for the mapping to apply. With a
 * CountProvider adapter, setCount takes the real count, and positions go through getIndicatorIndex
 * when the pager loops. Each selectPage resets the alpha and posts fadeOutRunnable after a
 * resource delay. When the fade ends, onAnimationEnd leaves the view at zero alpha until the next
 * selectPage.
 */
package com.netease.fashion.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

import com.netease.fashion.magazine.R;

/**
 * A row of dots, one per content page of its ViewPagerWithIndicator, the current one
 * highlighted. Counts and positions that include the pager's wrap-around pages are mapped to
 * content pages. After each page change the dots show, then fade out.
 */
public class Indicator extends View implements Animation.AnimationListener {

    Animation fadeOutAnimation;

    private ViewPagerWithIndicator viewPager;
    private int count;
    private int selectedPosition;
    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;
    /**
     * One instance is kept so removeCallbacks can find and cancel a pending fade.
     */
    private final Runnable fadeOutRunnable = new FadeOutRunnable(this);

    public Indicator(Context context) {
        this(context, null);
    }

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalPaint.setColor(getResources().getColor(R.color.indicator_dot_normal));
        selectedPaint.setColor(getResources().getColor(R.color.indicator_dot_selected));
        radius = getResources().getDimension(R.dimen.indicator_dot_radius);
        spacing = radius * 3;
    }

    public void bindViewPager(ViewPagerWithIndicator viewPager) {
        this.viewPager = viewPager;
    }

    private CountProvider getProvider() {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        // Any other adapter, or no bound pager, gives null, and the raw count and position are
        // used.
        return adapter instanceof CountProvider ? (CountProvider) adapter : null;
    }

    /**
     * count may include the wrap-around pages; the dots are the content pages.
     */
    public void setCount(int count) {
        CountProvider provider = getProvider();
        // Without a provider the given count is used as is, with any wrap-around pages counted as
        // dots.
        this.count = provider != null ? provider.getRealCount() : count;
        invalidate();
    }

    public void setSelectedPosition(int position) {
        CountProvider provider = getProvider();
        // Only a looping pager has the extra pages, so the position is mapped only then.
        if (provider != null && viewPager.isLooping()) {
            position = ViewPagerWithIndicator.getIndicatorIndex(provider, position);
        }
        selectedPosition = position;
        invalidate();
    }

    /**
     * Selects the dot of pager position position and shows the dots again until they fade.
     */
    public void selectPage(int position) {
        setSelectedPosition(position);
        // The alpha is set back after clearAnimation, so it wins over anything an interrupted fade
        // left behind.
        removeCallbacks(fadeOutRunnable);
        clearAnimation();
        setAlpha(1f);
        postDelayed(fadeOutRunnable, getResources().getInteger(R.integer.default_underline_indicator_fade_delay));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is count diameters plus count-1 gaps of spacing minus a diameter. With radius 4
        // and 5 dots that is 40 + 4*4 = 56 px, plus padding; zero dots give only the padding.
        int width = (int) (count * 2 * radius + Math.max(0, count - 1) * (spacing - 2 * radius))
                + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        // resolveSize lets an exact or smaller size from the parent win over the wanted size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float rowWidth = count * 2 * radius + Math.max(0, count - 1) * (spacing - 2 * radius);
        // Starts at the centre of the first dot so the row sits in the middle of the full view
        // width; padding is not used here.
        float x = (getWidth() - rowWidth) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            // A selectedPosition outside 0..count-1 leaves every dot in the normal colour.
            canvas.drawCircle(x + i * spacing, y, radius, i == selectedPosition ? selectedPaint : normalPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops a pending fade so it does not run on a detached view.
        removeCallbacks(fadeOutRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Stays faded until the next page change.
        setAlpha(0f);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
