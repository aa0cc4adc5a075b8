/*
 * Holds final references to a LinearLayout list container and a MirrorGrideView grid, set once
 * through the protected constructor by a subclass that has located both views in the inflated
 * layout.
 */
package com.belvetro.main.tv.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.belvetro.main.tv.MirrorGrideView;

public abstract class MirrorGridBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout listContainer;

    @NonNull
    public final MirrorGrideView mirrorGrid;

    protected MirrorGridBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout listContainer
        , MirrorGrideView mirrorGrid
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.listContainer = listContainer;
        this.mirrorGrid = mirrorGrid;
    }

}
