/*
 * Lets the user pinch-zoom a view. The view's touch listener passes every event to a
 * ScaleGestureDetector and a GestureDetector, and both call back into this object. onScaleBegin
 * records the pinch focus. Each onScale step multiplies the stored matrix by that step's factor
 * about the focus, then copies the matrix's scale and translation onto the view's own properties.
 * Every other gesture callback reports the event as not handled, so scaling is the only effect.
 */
package com.pelnemex.amcast.advanced.receiver;

import android.graphics.Matrix;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class LayoutGestureListener implements ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener {
    private Matrix matrix = new Matrix();
    private View view;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private float initialScale = 1.0f;

    public LayoutGestureListener(View view) {
        this.view = view;
        scaleDetector = new ScaleGestureDetector(view.getContext(), this);
        gestureDetector = new GestureDetector(view.getContext(), this);
        // Installing this listener replaces any touch listener the view already had.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean handled = scaleDetector.onTouchEvent(event);
                // The |= runs both detectors on every event. A short-circuiting || would skip the
                // gesture detector whenever scaling handled the event.
                handled |= gestureDetector.onTouchEvent(event);
                return handled;
            }
        });
        // Starts from the view's current matrix in place of the blank one made at the field.
        matrix = view.getMatrix();
    }

    /**
     * Set only in onScaleBegin, so the whole pinch scales about the point where it began.
     */
    float focusX, focusY;

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (!view.isEnabled()) {
            Log.d("WxCastLayoutGesture", "onScale: view is not enabled");
            return false;
        }
        Log.d("WxCastLayoutGesture", "onScale: " + detector.getScaleFactor());
        // Product of all step factors since construction.
        totalScale *= detector.getScaleFactor();
        // postScale about the focus point captured in onScaleBegin.
        matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), focusX, focusY);
        // The view draws from its own properties, which rebuild its matrix, so the matrix's scale
        // and offset are set on them, about a pivot at the view's origin.
        float[] values = new float[9];
        matrix.getValues(values);
        view.setPivotX(0);
        view.setPivotY(0);
        view.setScaleX(values[Matrix.MSCALE_X]);
        view.setScaleY(values[Matrix.MSCALE_Y]);
        view.setTranslationX(values[Matrix.MTRANS_X]);
        view.setTranslationY(values[Matrix.MTRANS_Y]);
        view.postInvalidate();


        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        focusX = detector.getFocusX();
        focusY = detector.getFocusY();
        // Returning true lets the detector go on to deliver onScale events for this pinch.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning false from this and the other gesture callbacks leaves those events marked
        // unhandled.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    private float totalScale = 1.0f;

}
