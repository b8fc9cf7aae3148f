/*
 * Draws a ring centred in the view with a progress arc over it, taking colours, stroke width and
 * maximum from styled attributes. setProgress stores the value and invalidates, and onDraw turns
 * that value into the arc's sweep.
 */
package com.netease.fashion.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.netease.fashion.magazine.R;

public class RoundProgressBar extends View {

    private Paint   paint;
    private int     progress;
    private int     circleColor;
    private int     progressColor;
    private int     backgroundColor;
    private float   strokeWidth;
    private float   textSize;
    private int		max;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();

        // Defaults apply for any attribute left out, including a stroke of 5 and a maximum of 100.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);

        this.circleColor = a.getColor(R.styleable.RoundProgressBar_circleColor, 0xFFFF0000);
        this.progressColor = a.getColor(R.styleable.RoundProgressBar_circleProgressColor, 0xFF00FF00);
        this.strokeWidth = a.getDimension(R.styleable.RoundProgressBar_circleStrokeWidth, 5);
        this.textSize = a.getDimension(R.styleable.RoundProgressBar_circleTextSize, 10);
        this.backgroundColor = a.getColor(R.styleable.RoundProgressBar_circleUnderColor, 0xFF000000);
        this.max = a.getInteger(R.styleable.RoundProgressBar_circleValueMax, 100);

        // The TypedArray is shared and must be recycled once the values are copied out.
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centreX = getWidth()/2;
        int centreY = getHeight()/2;
        // The radius scales with stroke width, not view size: a 5-pixel stroke gives a 15-pixel
        // ring however large the view is.
        int radius = (int) (3 * strokeWidth);

        paint.setColor(circleColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawCircle(centreX, centreY, radius, paint);

        paint.setStrokeWidth(strokeWidth);
        paint.setColor(progressColor);

        RectF oval = new RectF(centreX-radius, centreY-radius, centreX+radius, centreY+radius);

        paint.setStyle(Paint.Style.STROKE);
        // The sweep starts at 0 degrees, the three o'clock position, and turns clockwise. Integer
        // math turns 25 of 100 into 90 degrees, and max must not be zero.
        canvas.drawArc(oval, 0, 360*progress/max, false, paint);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }
}
