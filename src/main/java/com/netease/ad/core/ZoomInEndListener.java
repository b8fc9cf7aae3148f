/*
 * Middle step of the click animation: when the zoom-in ends on the ad container, it starts the
 * zoom-out on the same view, whose own listener then runs the action.
 */
package com.netease.ad.core;

import android.view.View;
import android.view.animation.Animation;

class ZoomInEndListener implements Animation.AnimationListener{

    final AdActionHandler handler;

    private final View targetView;
    private final Animation zoomOut;

    ZoomInEndListener(AdActionHandler handler, View targetView, Animation zoomOut)
    {
      this.handler = handler;
      this.targetView = targetView;
      this.zoomOut = zoomOut;
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
      targetView.startAnimation(zoomOut);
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
