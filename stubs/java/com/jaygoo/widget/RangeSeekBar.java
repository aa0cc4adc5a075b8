// Stand-in for the RangeSeekBar view (com.jaygoo.widget, not served): a single-thumb seek bar over
// the range set by r(min, max). Dragging moves it and reports the value
// to the listener as from the user; setProgress() reports it as not from the user.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final boolean vertical;
    private float min = 0;
    private float max = 100;
    private float progress;
    private OnRangeChangedListener listener;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, false);
    }

    RangeSeekBar(Context context, AttributeSet attrs, boolean vertical) {
        super(context, attrs);
        this.vertical = vertical;
    }

    /** Sets the range (setRange); the progress is kept inside it. */
    public void r(float min, float max) {
        this.min = min;
        this.max = max;
        setValue(progress, false);
    }

    public float getMaxProgress() {
        return max;
    }

    public void setProgress(float value) {
        setValue(value, false);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    private void setValue(float value, boolean fromUser) {
        progress = Math.max(min, Math.min(max, value));
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, progress, progress, fromUser);
        }
    }

    /** 0 at the start of the track (left, or bottom when vertical), 1 at its end. */
    private float fraction() {
        return max > min ? (progress - min) / (max - min) : 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), f = fraction();
        paint.setStrokeWidth(vertical ? w / 4 : h / 4);
        paint.setColor(Color.GRAY);
        float x0 = vertical ? w / 2 : 0, y0 = vertical ? h : h / 2;
        float x1 = vertical ? w / 2 : w, y1 = vertical ? 0 : h / 2;
        canvas.drawLine(x0, y0, x1, y1, paint);
        float xt = vertical ? w / 2 : w * f, yt = vertical ? h * (1 - f) : h / 2;
        paint.setColor(Color.WHITE);
        canvas.drawLine(x0, y0, xt, yt, paint);
        canvas.drawCircle(xt, yt, Math.min(w, h) / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float f = vertical ? 1 - event.getY() / getHeight() : event.getX() / getWidth();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.b(this, true);
                }
                setValue(min + f * (max - min), true);
                return true;
            case MotionEvent.ACTION_MOVE:
                setValue(min + f * (max - min), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setValue(min + f * (max - min), true);
                if (listener != null) {
                    listener.c(this, true);
                }
                return true;
        }
        return false;
    }
}
