/*
 * Abstract holder for an input field and its confirm button, set once by a subclass through the
 * protected constructor and exposed as public final fields.
 */
package com.belvetro.main.tv.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class InputBaseBinding extends ViewDataBinding {
    @NonNull
    public final EditText inputField;
    @NonNull
    public final TextView confirmButton;

    /**
     * The EditText comes before the TextView, and subclass casts must keep that order.
     */
    protected InputBaseBinding(Object bindingComponent, View root, int localFieldCount, EditText inputField, TextView confirmButton) {
        super(bindingComponent, root, localFieldCount);
        this.inputField = inputField;
        this.confirmButton = confirmButton;
    }
}
