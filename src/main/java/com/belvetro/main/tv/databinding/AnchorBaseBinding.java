/*
 * Abstract holder for the views of an anchor layout, each kept in a public final field. A concrete
 * subclass finds the views and passes them up through the protected constructor, which is the only
 * place the fields are ever set.
 */
package com.belvetro.main.tv.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.baselib.tv.widget.SquareLayout;

public abstract class AnchorBaseBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final SquareLayout anchor;
    @NonNull
    public final RelativeLayout relativeLayout;
    @NonNull
    public final TextView mirrorCodeText;
    @NonNull
    public final TextView knowButton;
    /**
     * Hands bindingComponent, root and localFieldCount to ViewDataBinding first, then stores each
     * view exactly as given, with no null or type check of its own.
     */
    protected AnchorBaseBinding(Object bindingComponent, View root, int localFieldCount, LinearLayout container, SquareLayout anchor, RelativeLayout relativeLayout
            , TextView mirrorCodeText, TextView knowButton) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.anchor = anchor;
        this.relativeLayout = relativeLayout;

        this.mirrorCodeText = mirrorCodeText;
        this.knowButton = knowButton;
    }
}
