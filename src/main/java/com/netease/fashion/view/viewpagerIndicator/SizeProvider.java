package com.netease.fashion.view.viewpagerIndicator;

/**
 * Supplies a width for each tab, looked up by tab index.
 */
public interface SizeProvider
{
	int getCount2();

	int getTabWidth(int index);
}
