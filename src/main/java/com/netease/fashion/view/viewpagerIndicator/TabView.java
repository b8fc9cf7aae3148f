/*
 * A text view for one tab that takes its look from a style resource and caps its width at the
 * owning indicator's maxTabWidth while measuring.
 */
package com.netease.fashion.view.viewpagerIndicator;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.widget.TextView;

public class TabView extends TextView
{
	final TabPageIndicator	indicator;
	int						index;

	public TabView(TabPageIndicator indicator, Context context, int textStyleResId)
	{
		// Wrapping the context applies textStyleResId as a theme, so the text view picks up that
		// style's attributes.
		super(new ContextThemeWrapper(context, textStyleResId));
		this.indicator = indicator;
	}

	public int getIndex()
	{
		return index;
	}

	@Override
	public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Re-measure with a fixed width when the tab exceeds the indicator's maximum
		if (indicator.maxTabWidth > 0 && getMeasuredWidth() > indicator.maxTabWidth)
		{
			// For example, with maxTabWidth 200 and a measured width of 260, the tab is
			// re-measured at exactly 200; a cap of 0 or less is ignored.
			super.onMeasure(MeasureSpec.makeMeasureSpec(indicator.maxTabWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}
}
