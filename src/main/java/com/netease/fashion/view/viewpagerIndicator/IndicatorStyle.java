/*
 * Pairs each indicator style with an integer code; fromValue scans the constants in order and
 * returns null for an unmatched code.
 */
package com.netease.fashion.view.viewpagerIndicator;

public enum IndicatorStyle
{
	None(0),
	Triangle(1),
	Underline(2);
	
	private IndicatorStyle(int value)
	{
		this.value = value;
	}
	
	public final int value;
	
	public static IndicatorStyle fromValue(int value)
	{
		for (IndicatorStyle style : IndicatorStyle.values())
		{
			if (style.value == value)
				return style;
		}
		
		return null;
	}
}
