/*
 * Abstract holder for the input field, square anchor, container and confirm button of an anchor
 * input layout. The fields are public and final and are filled once by a subclass through the
 * protected constructor.
 */
package com.belvetro.main.tv.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.baselib.tv.widget.SquareLayout;

public abstract class AnchorInputBaseBinding extends ViewDataBinding {
    @NonNull
    public final EditText inputField;
    @NonNull
    public final SquareLayout anchor;
    @NonNull
    public final RelativeLayout container;
    @NonNull
    public final TextView confirmButton;
    /**
     * Stores each view as passed, so the casts in a subclass must follow this parameter order.
     */
    protected AnchorInputBaseBinding(Object bindingComponent, View root, int localFieldCount, EditText inputField, SquareLayout anchor, RelativeLayout container, TextView confirmButton) {
        super(bindingComponent, root, localFieldCount);
        this.inputField = inputField;
        this.anchor = anchor;
        this.container = container;
        this.confirmButton = confirmButton;
    }
}
