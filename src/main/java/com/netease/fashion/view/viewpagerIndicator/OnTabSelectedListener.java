/*
 * Callback interface that receives the index of a selected tab.
 */
package com.netease.fashion.view.viewpagerIndicator;

public interface OnTabSelectedListener
{
	void onTabSelected(int index);
}
