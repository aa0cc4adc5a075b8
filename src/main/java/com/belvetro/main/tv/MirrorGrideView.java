/*
 * Lays out its children as a grid of equal tiles that fill the padded area. Two or fewer children
 * share one row at full height. With more, the first ceil(n/2) children fill the top half and the
 * rest fill the bottom half. onMeasure writes each tile size into the child's layout params before
 * measuring it, and onLayout works out the same geometry again on its own to place each child.
 */
package com.belvetro.main.tv;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MirrorGrideView extends FrameLayout {
    public MirrorGrideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Copied from the view's own measured size in both passes and used only as the basis for the
     * tile sizes.
     */
    private int measuredWidth;
    private int measuredHeight;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        measuredWidth = this.getMeasuredWidth();
        measuredHeight = this.getMeasuredHeight();
        int childCount = getChildCount();
        // Top-row count, rounded up: 5 children give c = 3, so the top row holds 3 and the bottom
        // row holds 2.
        int c = childCount / 2;
        if (childCount % 2 > 0) {
            c++;
        }
        // With no children the loop body never runs, so the division by childCount below is never
        // reached with zero.
        for (int i = 0; i < childCount; i++) {
            View childAt = this.getChildAt(i);
            int ll = 0;
            int tt = 0;
            int rr = 0;
            int bb = 0;
            int h;
            int y;
            if (childCount <= 2) {
                // Single row: for 2 children in 400 px of inner width, each tile is 200 px wide
                // and as tall as the inner height.
                h = measuredWidth - this.getPaddingRight() - this.getPaddingLeft();
                h = h / childCount;
                y = measuredHeight - this.getPaddingTop() - this.getPaddingBottom();
                ll = h * i + this.getPaddingLeft();
                tt = this.getPaddingTop();
                rr = ll + h;
                bb = y + tt;
            } else {
                h = measuredWidth - this.getPaddingRight() - this.getPaddingLeft();

                y = measuredHeight - this.getPaddingTop() - this.getPaddingBottom();
                // Each row gets half the inner height; integer division can leave one pixel unused
                // at the bottom.
                y = y / 2;


                if (i + 1 <= c) { // 第一排

                    h = h / c;
                    ll = h * i + this.getPaddingLeft();
                    tt = this.getPaddingTop();
                    rr = ll + h;
                    bb = y + tt;
                } else { // 第二排

                    // Width is recomputed from scratch here because the top-row branch has already
                    // divided h; with 5 children in 600 px, the bottom tiles are 300 px wide
                    // against 200 px in the top row.
                    h = measuredWidth - this.getPaddingRight() - this.getPaddingLeft();
                    h = h / (childCount - c);
                    ll = h * (i - c) + this.getPaddingLeft();
                    tt = this.getPaddingTop() + y;
                    rr = ll + h;
                    bb = y + tt;
                }
            }
            // Positions come only from the computed grid; the child's own measured size and any
            // margins in its layout params play no part.
            childAt.layout(ll, tt, rr, bb);
        }


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = this.getMeasuredWidth();
        measuredHeight = this.getMeasuredHeight();
        int childCount = getChildCount();
        int c = childCount / 2;
        if (childCount % 2 > 0) {
            c++;
        }
        for (int i = 0; i < childCount; i++) {
            View childAt = this.getChildAt(i);
            int h;
            int y;
            if (childCount <= 2) {
                h = measuredWidth - this.getPaddingRight() - this.getPaddingLeft();
                h = h / childCount;
                y = measuredHeight - this.getPaddingTop() - this.getPaddingBottom();
            } else {


                y = measuredHeight - this.getPaddingTop() - this.getPaddingBottom();
                y = y / 2;
                if (i + 1 <= c) { // 第一排
                    h = measuredWidth - this.getPaddingRight() - this.getPaddingLeft();
                    h = h / c;
                } else { // 第二排
                    h = measuredWidth - this.getPaddingRight() - this.getPaddingLeft();
                    h = h / (childCount - c);
                }
            }

            // The params are overwritten on every pass, so any size a caller sets on a child is
            // replaced by the tile size.
            childAt.getLayoutParams().width = h;
            childAt.getLayoutParams().height = y;

            // measureChild reads the exact pixel sizes just written into the params, so each child
            // is measured at its tile size; margins are not taken into account.
            measureChild(childAt, widthMeasureSpec, heightMeasureSpec);
        }
    }

    public MirrorGrideView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
