package com.belvetro.main.tv.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the rotation tips dialog: its card and two buttons.
 */
public abstract class RotationDialogBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout container;

    @NonNull
    public final TextView knowButton;

    @NonNull
    public final TextView urgentButton;

    protected RotationDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout container
        , TextView knowButton
        , TextView urgentButton
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.knowButton = knowButton;
        this.urgentButton = urgentButton;
    }

}
