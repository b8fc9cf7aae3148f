package com.netease.fashion.view.viewpagerIndicator;

/**
 * Supplies the tab text style (a style resource id) and a width for each tab, looked up by tab
 * index.
 */
public interface SizeProvider
{
	int getResourceId();

	int getTabWidth(int index);
}
