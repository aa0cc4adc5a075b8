/*
 * Holds final references to a SquareLayout anchor and a RelativeLayout content area, set once by
 * the protected constructor; LeftAnchorViewBinding fills them from views it finds in the inflated
 * layout.
 */
package com.belvetro.main.tv.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.baselib.tv.widget.SquareLayout;

public abstract class LeftAnchorBinding extends ViewDataBinding {

    @NonNull
    public final SquareLayout leftAnchor;

    @NonNull
    public final RelativeLayout contentLayout;

    protected LeftAnchorBinding(Object _bindingComponent, View _root, int _localFieldCount
        , SquareLayout leftAnchor
        , RelativeLayout contentLayout
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.leftAnchor = leftAnchor;
        this.contentLayout = contentLayout;
    }

}
