/*
 * Callback interface that receives the index of a selected indicator.
 */
package com.netease.fashion.view.viewpagerIndicator;

public interface OnIndicatorSelectedListener
{
	void onIndicatorSelected(int index);
}
