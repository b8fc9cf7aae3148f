/*
 * Shows a bitmap that can be panned with one finger and scaled through a ScaleGestureDetector. It
 * draws on white, with the canvas scaled about a pivot and then translated. onTouchEvent passes
 * every event to the detector and turns single-pointer moves into translation, and captureBitmap
 * renders the same transform into a new bitmap.
 */
package com.netease.fashion.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;
import android.view.View;

public class ZoomView extends SurfaceView{

	public static Context context;

	View view;

	public Bitmap bitmap;

	Matrix matrix;

	private float lastTouchX;
	private float lastTouchY;
	/**
	 * -1 when no finger is down; otherwise the id of the finger that drives panning.
	 */
	private int activePointerId = -1;

	float scale = 1f;
	float translateX;
	float translateY;
	float pivotX;
	float pivotY;
	float focusX = -1;
	float focusY = -1;

	private ScaleGestureDetector scaleDetector;

	public ZoomView(Context context, Bitmap bitmap) {
		// Chains to the three-argument constructor, which creates the scale detector, before
		// storing the bitmap and creating the matrix.
		this(context, null,0);
		this.bitmap = bitmap;
		// A SurfaceView skips onDraw by default; clearing this flag lets onDraw paint the bitmap.
		setWillNotDraw(false);


		matrix = new Matrix();
		this.view = this;
		ZoomView.context = context;

	}

	public ZoomView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ZoomView(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);

		scaleDetector = new ScaleGestureDetector(context,
				new ZoomScaleListener(this));

	}

	public Bitmap captureBitmap() {
		Bitmap bitmap;
		try {
			// Uses the same order of transforms as onDraw, so the result matches the screen; an
			// OutOfMemoryError gives null instead of a crash.
			bitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.scale(scale, scale, pivotX, pivotY);
			canvas.translate(translateX, translateY);
			canvas.drawBitmap(this.bitmap, matrix, null);
		} catch (OutOfMemoryError oom) {
			bitmap = null;
		}

		return bitmap;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		setBackgroundColor(Color.WHITE);

		canvas.save();


		canvas.scale(scale, scale, pivotX, pivotY);
		canvas.translate(translateX, translateY);

		canvas.drawBitmap(bitmap, matrix, null);

		canvas.restore();

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {


		scaleDetector.onTouchEvent(ev);
		final int action = ev.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {

			// Positions are divided by scale so translation stays in unscaled units. At scale 2, a
			// 40-pixel drag moves translateX by 20, which the scaled canvas shows as 40 pixels
			// again.
			final float x = ev.getX() / scale;
			final float y = ev.getY() / scale;

			lastTouchX = x;
			lastTouchY = y;

			activePointerId = ev.getPointerId(0);

			break;

		}
		case MotionEvent.ACTION_MOVE: {

			final int pointerIndex = ev.findPointerIndex(activePointerId);
			final float x = ev.getX(pointerIndex) / scale;
			final float y = ev.getY(pointerIndex) / scale;

			// Panning pauses during a pinch, but the last position still updates so the next move
			// does not jump.
			if (!scaleDetector.isInProgress()) {
				final float dx = x - lastTouchX;
				final float dy = y - lastTouchY;

				translateX += dx;
				translateY += dy;
				invalidate();
			}

			lastTouchX = x;
			lastTouchY = y;

			break;
		}

		case MotionEvent.ACTION_UP: {
			activePointerId = -1;
			break;
		}
		case MotionEvent.ACTION_CANCEL: {
			activePointerId = -1;
			break;
		}
		case MotionEvent.ACTION_POINTER_UP: {
			final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			final int pointerId = ev.getPointerId(pointerIndex);
			if (pointerId == activePointerId) {

				// When the panning finger lifts, the other of the first two pointers takes over
				// and its position is read fresh.
				final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
				lastTouchX = ev.getX(newPointerIndex) / scale;
				lastTouchY = ev.getY(newPointerIndex) / scale;
				activePointerId = ev.getPointerId(newPointerIndex);

			}
			break;
		}
		}

		// Always consumes the event, so later moves and lifts keep arriving.
		return true;

	}
}
