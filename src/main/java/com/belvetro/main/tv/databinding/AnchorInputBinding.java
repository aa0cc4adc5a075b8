/*
 * Concrete binding for the anchor input layout; it looks its views up once and has no variables or
 * expressions to evaluate. The public constructor runs mapBindings over the root, and the private
 * one casts the resulting slots into the base fields, tags the root and marks the binding dirty.
 * executeBindings later only clears that mark.
 */
package com.belvetro.main.tv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.baselib.tv.widget.SquareLayout;
import com.belvetro.main.tv.ViewIds;

public class AnchorInputBinding extends AnchorInputBaseBinding {
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    /**
     * Starts at -1, every bit set, so hasPendingBindings reports true even before the
     * constructor's invalidateAll runs.
     */
    private long dirtyFlags = -1;


    static {
        includedLayouts = null;
        // Slot 0 is taken by the root, and these three ids fill slots 1 to 3, which is why
        // mapBindings below is asked for 4 slots.
        viewIdMap.put(ViewIds.sub_left_anchor, 1);
        viewIdMap.put(ViewIds.et_input, 2);
        viewIdMap.put(ViewIds.tv_ok, 3);
    }
    public AnchorInputBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings runs inside the this(...) argument because a Java constructor must call the
        // base constructor before any other statement.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includedLayouts, viewIdMap));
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

    private AnchorInputBinding(DataBindingComponent bindingComponent, View root, Object [] bindings) {
        // Slot 0, the root, is cast to SquareLayout and becomes anchor; if the inflated layout
        // holds other view types, these casts throw ClassCastException.
        super(bindingComponent, root, 0, (EditText) bindings[2], (SquareLayout) bindings[0],
                (RelativeLayout) bindings[1],
                (TextView) bindings[3]
        );
        this.anchor.setTag(null);
        setRootTag(root);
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
