/*
 * A TextView that reads a width and a height for each of its compound drawables from attributes
 * and applies them as drawable bounds once, when it is built. readAttributes fills the eight size
 * fields from the TypedArray, hands each of the four compound drawables to applyDrawableBounds by
 * position, and sets them back. A side keeps its drawable's existing bounds unless both its width
 * and its height were given.
 */
package com.pelnemex.baselib.tv.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.pelnemex.baselib.tv.Styleable;

public class TextViewPlus extends AppCompatTextView {

    /**
     * Sizes in pixels. A value of -1 means unset, and it stays -1 unless the attribute is present.
     */
    private int leftHeight = -1;
    private int leftWidth = -1;
    private int rightHeight = -1;
    private int rightWidth = -1;
    private int topHeight = -1;
    private int topWidth = -1;
    private int bottomHeight = -1;
    private int bottomWidth = -1;

    public TextViewPlus(Context context, AttributeSet attrs) {
        // The default style comes from the theme's textViewStyle attribute.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        // Values come from the XML attributes first, then from the defStyle theme attribute.
        TypedArray array = context.obtainStyledAttributes(attrs, Styleable.TextViewPlus, defStyle, 0);
        if (array != null) {
            int n = array.getIndexCount();
            // getIndexCount covers only the attributes that actually have values, so the size
            // fields for missing ones keep -1.
            for (int i = 0; i < n; ++i) {
                int index = array.getIndex(i);
                if (index == Styleable.TextViewPlus_bottom_height) {
                    bottomHeight = array.getDimensionPixelSize(index, -1);
                } else if (index == Styleable.TextViewPlus_bottom_width) {
                    bottomWidth = array.getDimensionPixelSize(index, -1);
                } else if (index == Styleable.TextViewPlus_left_height) {
                    leftHeight = array.getDimensionPixelSize(index, -1);
                } else if (index == Styleable.TextViewPlus_left_width) {
                    leftWidth = array.getDimensionPixelSize(index, -1);
                } else if (index == Styleable.TextViewPlus_right_height) {
                    rightHeight = array.getDimensionPixelSize(index, -1);
                } else if (index == Styleable.TextViewPlus_right_width) {
                    rightWidth = array.getDimensionPixelSize(index, -1);
                } else if (index == Styleable.TextViewPlus_top_height) {
                    topHeight = array.getDimensionPixelSize(index, -1);
                } else if (index == Styleable.TextViewPlus_top_width) {
                    topWidth = array.getDimensionPixelSize(index, -1);
                }
            }
            // getCompoundDrawables returns four entries in the order left, top, right, bottom,
            // which matches positions 0 to 3 in applyDrawableBounds.
            Drawable[] drawables = getCompoundDrawables();
            int i = 0;
            for (Drawable drawable : drawables) {
                applyDrawableBounds(drawable, i++);
            }
            // setCompoundDrawables uses each drawable's current bounds, so setting the drawables
            // back is what makes the new sizes take effect on screen.
            setCompoundDrawables(
                    drawables[0],
                    drawables[1],
                    drawables[2],
                    drawables[3]);
            array.recycle();
        }
    }

    /**
     * A null slot is skipped. For example, left_width 24px and left_height 24px set the left
     * drawable's bounds to 0,0,24,24; if only one of the two is given, the bounds are left as they
     * were.
     */
    private void applyDrawableBounds(Drawable drawable, int position) {
        if (drawable == null) {
            return;
        }
        int height;
        int width;
        switch (position) {
            case 0:
                height = leftHeight;
                width = leftWidth;
                break;
            case 1:
                height = topHeight;
                width = topWidth;
                break;
            case 2:
                height = rightHeight;
                width = rightWidth;
                break;
            case 3:
                height = bottomHeight;
                width = bottomWidth;
                break;
            default:
                height = -1;
                width = -1;
        }

        if (width == -1) {
            return;
        }
        if (height == -1) {
            return;
        }

        drawable.setBounds(0, 0, width, height);
    }

    public TextViewPlus(Context context, AttributeSet attrs, int defStyle) {
        // readAttributes runs after super, because the drawables it resizes are the ones super
        // loads from attributes such as drawableLeft.
        super(context, attrs, defStyle);
        readAttributes(context, attrs, defStyle);
    }

}
