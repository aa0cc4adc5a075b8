package com.belvetro.main.tv.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.pelnemex.baselib.tv.widget.SquareLayout;

/**
 * Views of the main screen's portrait layout: the page container, the logo, the square root and
 * the left anchor.
 */
public abstract class MainPageBinding extends MainActivityBinding {
    @NonNull
    public final FrameLayout contentLayout;

    @NonNull
    public final LinearLayout logoLayout;

    @NonNull
    public final SquareLayout squareLayout;

    @NonNull
    public final RelativeLayout leftAnchor;

    protected MainPageBinding(Object _bindingComponent, View _root, int _localFieldCount
        , FrameLayout contentLayout
        , LinearLayout logoLayout
        , SquareLayout squareLayout
        , RelativeLayout leftAnchor
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contentLayout = contentLayout;
        this.logoLayout = logoLayout;
        this.squareLayout = squareLayout;
        this.leftAnchor = leftAnchor;
    }

}
