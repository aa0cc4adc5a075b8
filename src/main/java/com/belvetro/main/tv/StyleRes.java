package com.belvetro.main.tv;

/**
 * Style resource ids. No id class pins the style type, so the value is read from the built
 * table's R.
 */
public final class StyleRes {
    public static final int HomeUpdateDialog = R.style.HomeUpdateDialog;
}
