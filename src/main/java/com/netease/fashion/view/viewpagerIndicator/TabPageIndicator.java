/*
 * Shows one tab per page of a bound ViewPager in a horizontally scrolling LinearLayout and draws
 * the selection underline itself in onDraw. setViewPager has to come before notifyDataSetChanged,
 * setCurrentItem or a tab tap, since those read viewPager. Selection flows both ways: a tap sets
 * the pager's page, and the pager's onPageSelected calls selectTab, which marks the tab selected,
 * scrolls to centre it and invalidates so the underline moves. An adapter that implements
 * SizeProvider picks the text style and fixed tab widths; without it tabs share the width equally.
 */
package com.netease.fashion.view.viewpagerIndicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.netease.fashion.magazine.R;

/**
 * A row of tabs, one TabView per page title of a ViewPager, with the selected tab underlined.
 * An adapter that is a SizeProvider gives the tabs' text style and widths (0 shares the row
 * equally). A tap on a tab shows its page; a page change selects its tab.
 */
public class TabPageIndicator extends HorizontalScrollView implements View.OnClickListener {

	/**
	 * Recomputed in every onMeasure from the width and tab count; -1 when there are no tabs.
	 */
	int maxTabWidth;

	private final LinearLayout tabLayout;
	private final Paint indicatorPaint = new Paint();
	private final int indicatorHeight;
	private ViewPager viewPager;
	/**
	 * Read by onDraw to find the tab to underline.
	 */
	private int selectedTabIndex;

	private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener()
	{
		@Override
		public void onPageSelected(int position)
		{
			selectTab(position);
		}
	};

	public TabPageIndicator(Context context)
	{
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		// A ViewGroup skips onDraw unless this is cleared, and the underline is drawn there.
		setWillNotDraw(false);
		tabLayout = new LinearLayout(context);
		addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicatorPaint.setColor(getResources().getColor(R.color.tab_indicator_underline));
		indicatorHeight = getResources().getDimensionPixelSize(R.dimen.tab_indicator_height);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Three or more tabs may each take 40% of the width, and scroll; fewer share it.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int childCount = tabLayout.getChildCount();
		// Example with width 1000: five tabs give 400 each, two tabs give 500, none gives -1.
		maxTabWidth = childCount > 2 ? (int) (width * 0.4f) : (childCount > 0 ? width / childCount : -1);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setViewPager(ViewPager pager)
	{
		// Binding the same pager again is ignored so the listener is not added twice.
		if (viewPager == pager)
			return;
		if (viewPager != null)
			viewPager.removeOnPageChangeListener(pageListener);
		viewPager = pager;
		// The pager must not be null; the listener is moved from the old pager to this one before
		// the tabs are built.
		viewPager.addOnPageChangeListener(pageListener);
		notifyDataSetChanged();
	}

	/**
	 * Rebuilds the tabs from the pager's adapter.
	 */
	public void notifyDataSetChanged()
	{
		// Old tabs go first, so a pager without an adapter leaves an empty row.
		tabLayout.removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		if (adapter == null)
			return;
		SizeProvider sizeProvider = adapter instanceof SizeProvider ? (SizeProvider) adapter : null;
		int style = sizeProvider != null ? sizeProvider.getResourceId() : R.style.TabTextStyle;
		for (int i = 0; i < adapter.getCount(); i++)
		{
			TabView tab = new TabView(this, getContext(), style);
			tab.index = i;
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setFocusable(true);
			tab.setOnClickListener(this);
			int tabWidth = sizeProvider != null ? sizeProvider.getTabWidth(i) : 0;
			// A positive width is fixed; otherwise width 0 with weight 1 gives each such tab an
			// equal share of the remaining space.
			tabLayout.addView(tab, tabWidth > 0
					? new LinearLayout.LayoutParams(tabWidth, LayoutParams.MATCH_PARENT)
					: new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// Clamps to the last tab when the pager's page is past the new count; with no pages it
		// selects -1, so no tab is selected and no underline is drawn.
		selectTab(Math.min(viewPager.getCurrentItem(), adapter.getCount() - 1));
		requestLayout();
	}

	public void setCurrentItem(int item)
	{
		if (viewPager == null)
			throw new IllegalStateException("ViewPager has not been bound.");
		viewPager.setCurrentItem(item);
		// The tab is selected at once rather than only through the page listener.
		selectTab(item);
	}

	private void selectTab(int index)
	{
		selectedTabIndex = index;
		for (int i = 0; i < tabLayout.getChildCount(); i++)
		{
			View child = tabLayout.getChildAt(i);
			child.setSelected(i == index);
			if (i == index)
				smoothScrollTo(child.getLeft() - (getWidth() - child.getWidth()) / 2, 0);
		}
		// Forces onDraw so the underline moves to the new tab.
		invalidate();
	}

	@Override
	public void onClick(View v)
	{
		// Only the pager is changed; the tab follows through pageListener.
		viewPager.setCurrentItem(((TabView) v).getIndex());
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		View tab = tabLayout.getChildAt(selectedTabIndex);
		if (tab != null)
			canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicatorPaint);
	}
}
