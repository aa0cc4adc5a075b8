/*
 * Holds four TextView references of a text layout as final fields, each assigned once when the
 * binding is built.
 */
package com.belvetro.main.tv.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class FourTextBinding extends ViewDataBinding {
    @NonNull
    public final TextView primaryText;
    @NonNull
    public final TextView secondaryText;
    @NonNull
    public final TextView tertiaryText;
    @NonNull
    public final TextView quaternaryText;

    /**
     * Arguments are stored by position, so a subclass must pass the views in primary, secondary,
     * tertiary, quaternary order.
     */
    protected FourTextBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView primaryText,
                              TextView secondaryText, TextView tertiaryText, TextView quaternaryText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.tertiaryText = tertiaryText;
        this.quaternaryText = quaternaryText;
    }
}
