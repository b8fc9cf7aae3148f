/*
 * Animation callback that asks the owning InfoDetailsActivity to remove its current fragment once
 * the animation ends; start and repeat events are ignored.
 */
package com.netease.fashion.magazine.magazine.info.detailpage;

import android.view.animation.Animation;

class AnimationEndListener implements Animation.AnimationListener {
    final InfoDetailsActivity activity;

    AnimationEndListener(InfoDetailsActivity activity) {
        this.activity = activity;
    }

    public void onAnimationEnd(Animation animation) {
        activity.removeCurrentFragment();
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }
}
