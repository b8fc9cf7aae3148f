/*
 * Final step of the click animation: when the zoom-out ends, it waits 200 ms and then runs the
 * handler's action on the view that was originally clicked.
 */
package com.netease.ad.core;

import android.view.View;
import android.view.animation.Animation;

class ClickAfterZoomListener
implements android.view.animation.Animation.AnimationListener
{

	final AdActionHandler handler;

	private final View clickedView;
	ClickAfterZoomListener(AdActionHandler handler, View clickedView)
	{
		this.handler = handler;
		this.clickedView = clickedView;
	}
	@Override
	public void onAnimationEnd(Animation animation)
	{
		// With no ad on the handler, both the action and its click count are skipped.
		if (handler.adInfo != null)
		{
			try
			{
				Thread.sleep(200L);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			handler.performAction(clickedView);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
	}
}
