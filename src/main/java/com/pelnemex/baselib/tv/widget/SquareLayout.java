/*
 * A LinearLayout that measures itself as a square, then measures its children inside that exact
 * square. The side is the height when the width is positive and the height is larger; otherwise it
 * is the width. For example, 300 by 500 gives 500, 500 by 300 gives 500, and 0 by 500 gives 0.
 * Both fields keep values from the latest measure pass.
 */
package com.pelnemex.baselib.tv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SquareLayout extends LinearLayout {
    /**
     * Height from the parent spec before squaring. It is stored in both branches, even when the
     * width wins.
     */
    int measuredHeightCache;//缓存
    /**
     * Side length chosen in the latest onMeasure.
     */
    int squareSize;//判断获取宽度还是高度

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns 0 for an UNSPECIFIED spec and the spec size otherwise, so an
        // unbounded dimension counts as 0.
        setMeasuredDimension(SquareLayout.getDefaultSize(0, widthMeasureSpec),
                SquareLayout.getDefaultSize(0, heightMeasureSpec));

        int childWidthSize, childHeightSize;
        childWidthSize = getMeasuredWidth();
        childHeightSize = getMeasuredHeight();

        int childSize;

        if (childWidthSize > 0 && childHeightSize > childWidthSize) {
            measuredHeightCache = childHeightSize;
            childSize = childHeightSize;
        } else {
            measuredHeightCache = childHeightSize;
            childSize = childWidthSize;
        }

        squareSize = childSize;

        // Both specs are EXACTLY, so super.onMeasure lays the children out in, and sets this
        // view's own size to, childSize by childSize.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childSize,
                MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(childSize,
                MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }
}
