package com.pelnemex.baselib.tv;

import com.belvetro.main.tv.R;

/**
 * The attribute sets of the base layer's widgets (res/values/base_attrs.xml).
 */
public final class Styleable {
    public static final int[] TextViewPlus = R.styleable.TextViewPlus;
    public static final int TextViewPlus_bottom_height = R.styleable.TextViewPlus_bottom_height;
    public static final int TextViewPlus_bottom_width = R.styleable.TextViewPlus_bottom_width;
    public static final int TextViewPlus_left_height = R.styleable.TextViewPlus_left_height;
    public static final int TextViewPlus_left_width = R.styleable.TextViewPlus_left_width;
    public static final int TextViewPlus_right_height = R.styleable.TextViewPlus_right_height;
    public static final int TextViewPlus_right_width = R.styleable.TextViewPlus_right_width;
    public static final int TextViewPlus_top_height = R.styleable.TextViewPlus_top_height;
    public static final int TextViewPlus_top_width = R.styleable.TextViewPlus_top_width;

    private Styleable() {
    }
}
