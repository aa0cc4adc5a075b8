/*
 * Holds final references to a LinearLayout container and seven TextView labels, stored once by the
 * protected constructor after a subclass has located them in the inflated layout.
 */
package com.belvetro.main.tv.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class TextColumnsBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final TextView label1;

    @NonNull
    public final TextView label2;

    @NonNull
    public final TextView label3;

    @NonNull
    public final TextView label4;

    @NonNull
    public final TextView label5;

    @NonNull
    public final TextView label6;

    @NonNull
    public final TextView label7;

    /**
     * All seven labels share the TextView type, so argument order alone ties each view to label1
     * through label7; a subclass that passes them out of order still compiles.
     */
    protected TextColumnsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout container
        , TextView label1
        , TextView label2
        , TextView label3
        , TextView label4
        , TextView label5
        , TextView label6
        , TextView label7
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.label1 = label1;
        this.label2 = label2;
        this.label3 = label3;
        this.label4 = label4;
        this.label5 = label5;
        this.label6 = label6;
        this.label7 = label7;
    }

}
