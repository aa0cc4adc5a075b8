package com.pelnemex.mirrorcast;

import com.belvetro.main.tv.R;

/**
 * Layout ids of this area. No id class pins the layout type, so each value is read from R.
 */
public final class LayoutIds {
    public static final int input = R.layout.input;
}
