/*
 * Plays the platform fade-out animation on an Indicator. The animation is loaded on the first run
 * and cached on the indicator, with the indicator as its listener, so later runs reuse it.
 */
package com.netease.fashion.view;

import android.view.animation.AnimationUtils;

class FadeOutRunnable implements Runnable {

    final Indicator indicator;

    FadeOutRunnable(Indicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void run() {
        if (indicator.fadeOutAnimation == null) {
            indicator.fadeOutAnimation = AnimationUtils.loadAnimation(
                    indicator.getContext(), android.R.anim.fade_out);
            indicator.fadeOutAnimation.setAnimationListener(indicator);
        }
        indicator.startAnimation(indicator.fadeOutAnimation);
    }
}
