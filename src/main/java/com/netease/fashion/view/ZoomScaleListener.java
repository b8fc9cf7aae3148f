/*
 * Applies pinch gestures to a ZoomView's shared scale, pivot, focus and translation fields, then
 * redraws it. onScaleBegin resets the focus to -1, so the first onScale of each gesture adds no
 * translation.
 */
package com.netease.fashion.view;

import android.util.Log;
import android.view.ScaleGestureDetector;

class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener{

    final ZoomView zoomView;
    
    ZoomScaleListener(ZoomView zoomView) {
        this.zoomView = zoomView;
    }
    
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        zoomView.scale *= detector.getScaleFactor();
        zoomView.pivotX = detector.getFocusX();
        zoomView.pivotY = detector.getFocusY();
        if (zoomView.focusX == -1) {
            zoomView.focusX = zoomView.pivotX;
        }
        if (zoomView.focusY == -1) {
            zoomView.focusY = zoomView.pivotY;
        }
        // Translation follows how far the focal point moved since the last event; for example, a
        // focus of 100 followed by a pivot of 110 adds 10.
        zoomView.translateX += (zoomView.pivotX - zoomView.focusX);
        zoomView.translateY += (zoomView.pivotY - zoomView.focusY);
        
        Log.v("Hi Zoom", "Factor:" + zoomView.scale);
        // Clamping to 0.1–5.0 happens after the log, so the log shows the raw product; a product
        // of 6.0 is stored as 5.0, and the next event multiplies from that.
        zoomView.scale = Math.max(0.1f, Math.min(zoomView.scale,  5.0f));
        zoomView.focusX = zoomView.pivotX;
        zoomView.focusY = zoomView.pivotY;
        zoomView.invalidate();
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
      zoomView.focusX = -1;
      zoomView.focusY = -1;
      return true;
    }
}
