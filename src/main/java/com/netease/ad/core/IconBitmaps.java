/*
 * Draws four square ARGB_8888 button bitmaps with a Canvas at the requested size and keeps them
 * for the getters. createIcons must run first, because until then every getter returns null;
 * calling it again replaces all four bitmaps.
 */
package com.netease.ad.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * 浏览器按钮图标, SDK不带资源, 在代码中绘制: back and forward are triangles, refresh a circle,
 * close a square, each in its own colour.
 */
public class IconBitmaps {
    private Bitmap prevIcon;
    private Bitmap nextIcon;
    private Bitmap refreshIcon;
    private Bitmap closeIcon;

    /**
     * @param size 图标边长, 像素
     */
    public void createIcons(int size) {
        // A size of zero or less becomes 1, because Bitmap.createBitmap rejects dimensions that
        // are not positive.
        size = Math.max(1, size);
        prevIcon = triangle(size, true);
        nextIcon = triangle(size, false);

        refreshIcon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        new Canvas(refreshIcon).drawCircle(size / 2f, size / 2f, size / 2f, paint(0xFFB9F6CA));

        closeIcon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // The square is inset by an eighth on each side; for size 64 it spans 8 to 56 on both
        // axes.
        new Canvas(closeIcon).drawRect(size / 8f, size / 8f, size * 7 / 8f, size * 7 / 8f, paint(0xFFFF8A80));
    }

    private static Paint paint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        return paint;
    }

    private static Bitmap triangle(int size, boolean pointsLeft) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Path path = new Path();
        // The tip sits at mid-height on the pointing side and the base spans the opposite edge;
        // for size 40 pointing left the corners are (0,20), (40,0) and (40,40).
        path.moveTo(pointsLeft ? 0 : size, size / 2f);
        path.lineTo(pointsLeft ? size : 0, 0);
        path.lineTo(pointsLeft ? size : 0, size);
        path.close();
        new Canvas(bitmap).drawPath(path, paint(0xFF80D8FF));
        return bitmap;
    }

    public Bitmap getPrevIcon() {
        return prevIcon;
    }

    public Bitmap getNextIcon() {
        return nextIcon;
    }

    public Bitmap getRefreshIcon() {
        return refreshIcon;
    }

    /**
     * 关闭按钮的图标
     */
    public Bitmap getCloseIcon() {
        return closeIcon;
    }
}
