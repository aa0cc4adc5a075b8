/*
 * Holds the three LinearLayout rows of a button row layout as final references, each assigned once
 * when the binding is built.
 */
package com.belvetro.main.tv.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ButtonRowBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout firstLayout;
    @NonNull
    public final LinearLayout secondLayout;
    @NonNull
    public final LinearLayout thirdLayout;

    /**
     * _localFieldCount is the number of observable slots a subclass tracks, and it goes straight
     * to ViewDataBinding.
     */
    protected ButtonRowBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout firstLayout,
                               LinearLayout secondLayout, LinearLayout thirdLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.thirdLayout = thirdLayout;
    }
}
