/*
 * Marker interface extending ViewPager.OnPageChangeListener without adding any methods.
 */
package com.netease.fashion.view.viewpagerIndicator;

import android.support.v4.view.ViewPager;

public interface PageChangeListener extends ViewPager.OnPageChangeListener
{
}
