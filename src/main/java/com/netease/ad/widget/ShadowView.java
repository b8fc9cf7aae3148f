/*
 * Paints a shadow fill with a centred button rectangle labelled Download. getShadowRect gives the
 * button's bounds in the parent's coordinates so a parent can hit-test taps, and onDraw shifts the
 * same rectangle back into the view's own coordinates.
 */
package com.netease.ad.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * 覆盖在广告上的阴影, 中间是下载按钮. A tap on the button downloads the app (AdFrameLayout); a
 * tap elsewhere on the shadow runs the ad action, which hides it again.
 */
public class ShadowView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ShadowView(Context context) {
        super(context);
    }

    /**
     * 下载按钮所在区域, 以父布局为坐标
     */
    public Rect getShadowRect() {
        // The button is a third of the width and two thirds of the height; a 300×90 view placed at
        // (0,10) gives a 100×60 button at left 100, top 25.
        int w = getWidth() / 3;
        int h = getHeight() * 2 / 3;
        int left = getLeft() + (getWidth() - w) / 2;
        int top = getTop() + (getHeight() - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0x99000000);
        Rect button = getShadowRect();
        button.offset(-getLeft(), -getTop());
        paint.setColor(0xFF2E7D32);
        canvas.drawRect(button, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(button.height() / 2f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("Download", button.centerX(), button.centerY() + button.height() / 6f, paint);
    }
}
