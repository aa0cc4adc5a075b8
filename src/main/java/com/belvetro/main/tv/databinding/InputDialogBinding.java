/*
 * Binds the input dialog layout: mapBindings fills three slots, with the FrameLayout root in slot
 * 0 and the two id-mapped views after it. The private constructor passes the input and confirm
 * views to InputBaseBinding, keeps the root in its own field, tags it and requests one rebind. The
 * dirty flag is the only state, and executeBindings only clears it.
 */
package com.belvetro.main.tv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.belvetro.main.tv.ViewIds;

public class InputDialogBinding extends InputBaseBinding {
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    private long dirtyFlags = -1;
    @NonNull
    private final FrameLayout rootLayout;


    static {
        includedLayouts = null;
        // Slot numbers start at 1 because mapBindings puts the root in slot 0.
        viewIdMap.put(ViewIds.et_input, 1);
        viewIdMap.put(ViewIds.tv_ok, 2);
    }
    public InputDialogBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // A count of 3 covers slot 0 for the root plus the two ids mapped above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includedLayouts, viewIdMap));
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
        // batch finished
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 1;
        }
        requestRebind();
    }

    private InputDialogBinding(DataBindingComponent bindingComponent, View root, Object [] bindings) {
        super(bindingComponent, root, 0
                ,(EditText) bindings[1]
                , (TextView) bindings[2]
                );
        // Assigned after the base constructor, since Java allows no statement before that call.
        this.rootLayout = (FrameLayout) bindings[0];
        // Clears the tag mapBindings used to identify the root; setRootTag then stores this
        // binding on the same view so it can be looked up from it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets the flag to 1 and schedules executeBindings, which resets it to 0 without touching
        // any view.
        invalidateAll();
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

}
