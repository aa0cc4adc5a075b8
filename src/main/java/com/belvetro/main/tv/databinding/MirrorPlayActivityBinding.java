package com.belvetro.main.tv.databinding;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the cast mirror screen under their short names: l the bottom bar (an included binding),
 * m the mask shown with the controls, n the mirror container, o the menu button, p the first-use
 * mode tip.
 */
public abstract class MirrorPlayActivityBinding extends ViewDataBinding {
    @NonNull
    public final VipModeSelectorBinding l;

    @NonNull
    public final View m;

    @NonNull
    public final ViewGroup n;

    @NonNull
    public final View o;

    @NonNull
    public final View p;

    protected MirrorPlayActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
        , VipModeSelectorBinding l
        , View m
        , ViewGroup n
        , View o
        , View p
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.l = l;
        this.m = m;
        this.n = n;
        this.o = o;
        this.p = p;
    }

}
