/*
 * Holds the views of the mirror page: a nested binding for the included control layout, the
 * mirrorContainer RelativeLayout and the viewMask view. All three are final and assigned once at
 * construction.
 */
package com.belvetro.main.tv.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class MirrorPageBinding extends ViewDataBinding {
    /**
     * layoutControl is itself a binding, so views of the included layout are reached through it.
     */
    @NonNull
    public final LayoutMirrorPlayBottomBinding layoutControl;
    @NonNull
    public final RelativeLayout mirrorContainer;
    @NonNull
    public final View viewMask;

    protected MirrorPageBinding(Object _bindingComponent, View _root, int _localFieldCount, LayoutMirrorPlayBottomBinding layoutControl,
                                RelativeLayout mirrorContainer, View viewMask) {
        super(_bindingComponent, _root, _localFieldCount);
        this.layoutControl = layoutControl;
        this.mirrorContainer = mirrorContainer;
        this.viewMask = viewMask;
    }
}
