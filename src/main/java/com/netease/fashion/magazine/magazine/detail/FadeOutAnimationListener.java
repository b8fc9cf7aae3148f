/*
 * Hides a message view once its fade-out animation ends. BaseMagazineDetail attaches it to its
 * download messages, so each message disappears after fading instead of staying visible.
 */
package com.netease.fashion.magazine.magazine.detail;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.netease.fashion.magazine.R;

final class FadeOutAnimationListener implements Animation.AnimationListener {

    final Context context;
    final TextView textView;

    FadeOutAnimationListener(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Animation fade = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        textView.startAnimation(fade);
        textView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
