/*
 * Pairs each placement with a fixed integer code so a stored int can be turned back into a
 * constant through fromValue.
 */
package com.netease.fashion.view.viewpagerIndicator;

public enum IndicatorPlacement
{
	Bottom(0),
	Top(1);
	
	private IndicatorPlacement(int value)
	{
		this.value = value;
	}
	
	public final int value;
	
	public static IndicatorPlacement fromValue(int value)
	{
		for (IndicatorPlacement placement : IndicatorPlacement.values())
		{
			if (placement.value == value)
				return placement;
		}
		
		// An unmatched code, such as 5, yields null, so callers must check.
		return null;
	}
}
