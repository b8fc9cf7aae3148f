/*
 * Pages content with an optional Indicator that mirrors the adapter's page count and the selected
 * page. When the adapter implements CountProvider and reports more than one page, the pager loops:
 * two wrap-around pages flank the content, getIndicatorIndex maps pager positions back to content
 * indices, and setAdapter opens on position 1. The DataSetObserver is registered only while the
 * view is attached, and an optional aspect ratio fixes the height from the width.
 */
package com.netease.fashion.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class ViewPagerWithIndicator extends ViewPager {

    Indicator indicator;

    /**
     * Selected page that updateIndicator hands to the indicator; starts at 0.
     */
    int currentPage = 0;

    /**
     * Caller's listener, kept aside because only the internal pageListener is installed on the
     * pager.
     */
    OnPageChangeListener outerPageListener;

    /**
     * Prevents registering the observer twice, or unregistering it when it was never added.
     */
    private boolean observerRegistered;

    private boolean hideOnSingle;

    private float aspectRatio;

    private PagerAdapter adapter;

    private DataSetObserver observer = new IndicatorDataObserver(this);

    private SimpleOnPageChangeListener pageListener = new PageChangeHandler(this);

    public ViewPagerWithIndicator(Context context) {
        super(context);
        init();
    }

    public ViewPagerWithIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnPageChangeListener(pageListener);
    }

    /**
     * @param provider source of the content page count, may be null
     * @return the content page count, plus two wrap-around pages when there is more than one page
     */
    public static int getLoopCount(CountProvider provider) {
        if(provider == null)
            return 0;

        int contentCount = provider.getRealCount();
        // Three content pages give five pager pages; one page gives one and zero gives zero, with
        // no wrap pages added.
        return contentCount > 1 ? contentCount + 2 : contentCount;
    }

    /* Maps a pager position, wrap-around pages included, to a content index */
    public static int getIndicatorIndex(CountProvider provider, int actualPosition) {
        // The provider must not be null here, unlike in getLoopCount. With three pages, positions
        // 0 to 4 map to 2, 0, 1, 2, 0, so each edge page shows the content page at the opposite
        // end.
        int contentCount = provider.getRealCount();

        if(actualPosition <= 0)
            actualPosition = contentCount - 1;
        else if(actualPosition >= contentCount + 1)
            actualPosition = 0;
        else
            --actualPosition;

        return actualPosition;
    }

    final boolean isLooping() {
        PagerAdapter adapter = getAdapter();

        return (adapter != null && adapter instanceof CountProvider && adapter.getCount() > 1);
    }

    private void registerObserver() {
        if(adapter == null || observerRegistered)
            return;

        observerRegistered = true;
        adapter.registerDataSetObserver(observer);
    }

    private void unregisterObserver() {
        if(adapter == null || !observerRegistered)
            return;

        observerRegistered = false;
        adapter.unregisterDataSetObserver(observer);
    }

    final void updateIndicator() {

        if(indicator != null) {
            PagerAdapter adapter = getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();

            indicator.setCount(count);
            indicator.setSelectedPosition(currentPage);

            // INVISIBLE rather than GONE, so the hidden indicator keeps its space in the layout.
            indicator.setVisibility(hideOnSingle && count <= 1 ? View.INVISIBLE : View.VISIBLE);
        }
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = Math.max(0.0f, aspectRatio);
        requestLayout();
    }

    public void setIndicator(Indicator indicator) {
        this.indicator = indicator;
        if (this.indicator != null) {
            this.indicator.bindViewPager(this);
        }
        updateIndicator();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerObserver();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterObserver();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(aspectRatio > 0.0f) {
            // Height comes only from the width: 720 wide at 0.5 forces both specs EXACTLY to 720
            // by 360.
            int width = getDefaultSize(0, widthMeasureSpec);
            int height = (int) (width * aspectRatio);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // The observer comes off the old adapter before the new one is stored, since
        // unregisterObserver acts on the field.
        super.setAdapter(adapter);
        unregisterObserver();
        this.adapter = adapter;
        registerObserver();
        updateIndicator();

        // Position 1 is the first content page; position 0 is the leading wrap page.
        if(isLooping())
            setCurrentItem(1, false);
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // Only the internal handler reaches ViewPager; any other listener is stored and not
        // installed directly.
        if(listener == pageListener) {
            super.setOnPageChangeListener(listener);
            return;
        }
        outerPageListener = listener;
    }
}
