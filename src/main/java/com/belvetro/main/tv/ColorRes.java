package com.belvetro.main.tv;

/**
 * Colour resource ids the mirror screens read. No id class pins the colour type, so each value is
 * read from the built table's R.
 */
public final class ColorRes {
    public static final int textColor = R.color.textColor;
    public static final int textNewBg = R.color.textNewBg;
    public static final int white = R.color.white;
}
