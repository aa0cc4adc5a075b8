/*
 * Lays out its children as a grid of equal cells inside the padding. One or two children share a
 * single full-height row; three or more are split into two half-height rows, and the first row
 * takes the larger half. onMeasure and onLayout repeat the same arithmetic: the first sizes each
 * child exactly and the second places it, so a change to one must be copied into the other.
 */
package com.pelnemex.airplay.advanced.receiver;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MirrorGrideView extends FrameLayout {
    /**
     * Holds the size from the most recent measure or layout pass; it is read only inside those two
     * methods.
     */
    private int width;
    private int height;

    public MirrorGrideView(Context context) {
        super(context);
    }

    public MirrorGrideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MirrorGrideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        width = getWidth();
        height = getHeight();
        int count = getChildCount();
        // Rounds up, so halfCount is the number of cells in the first row. For example, 5 children
        // give 3 on top and 2 below, and 3 children give 2 on top and 1 spanning the whole bottom
        // row.
        int halfCount = count / 2;
        if (count % 2 > 0) {
            halfCount = halfCount + 1;
        }
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int widthV;
            int heightV;
            int l;
            int t;
            int r;
            int b;
            // With no children the loop never runs, so the division by count never sees zero. One
            // child fills the whole inner area; two children sit side by side, each half the inner
            // width.
            if (count <= 2) {
                widthV = (width - getPaddingRight() - getPaddingLeft()) / count;
                heightV = height - getPaddingTop() - getPaddingBottom();
                l = i * widthV + getPaddingLeft();
                t = getPaddingTop();
                r = l + widthV;
                b = t + heightV;
            } else {
                // Two rows: the first holds the larger half of the children
                heightV = (height - getPaddingTop() - getPaddingBottom()) / 2;
                if (i + 1 <= halfCount) {
                    // Integer division drops the remainder. A 1000 px wide view with no padding
                    // and 5 children gets 333 px cells at left 0, 333 and 666, leaving 1 px empty
                    // at the right edge.
                    widthV = (width - getPaddingRight() - getPaddingLeft()) / halfCount;
                    l = i * widthV + getPaddingLeft();
                    t = getPaddingTop();
                    r = l + widthV;
                    b = t + heightV;

                } else {
                    widthV = (width - getPaddingRight() - getPaddingLeft()) / (count - halfCount);
                    // column restarts at 0 for the second row. With 5 children in a 1000 px view,
                    // indices 3 and 4 land in columns 0 and 1, each 500 px wide, one cell height
                    // below the top padding.
                    int column = i - halfCount;
                    l = column * widthV + getPaddingLeft();
                    t = heightV + getPaddingTop();
                    r = l + widthV;
                    b = t + heightV;
                }
            }
            // Children are placed by the computed cell, not by their measured size, so the grid
            // holds even if a child measured itself differently.
            child.layout(l, t, r, b);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sets this view's own measured size, which the cell sizes below are
        // computed from.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // getWidth()/getHeight() report the size from the last layout pass, not the one being
        // measured, so the measured size set by super.onMeasure is used instead.
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        int count = getChildCount();
        int halfCount = count / 2;
        if (count % 2 > 0) {
            halfCount = halfCount + 1;
        }
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int widthV;
            int heightV;
            if (count <= 2) {
                widthV = (width - getPaddingRight() - getPaddingLeft()) / count;
                heightV = height - getPaddingTop() - getPaddingBottom();
            } else {
                heightV = (height - getPaddingTop() - getPaddingBottom()) / 2;
                if (i + 1 <= halfCount) {
                    widthV = (width - getPaddingRight() - getPaddingLeft()) / halfCount;
                } else {
                    widthV = (width - getPaddingRight() - getPaddingLeft()) / (count - halfCount);
                }
            }
            // Writing the cell size into the child's layout params makes measureChild build an
            // exact spec of widthV by heightV, so the child is measured at its cell size. The
            // params keep these values after this pass.
            child.getLayoutParams().width = widthV;
            child.getLayoutParams().height = heightV;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }


    }
}
