/*
 * Binds the left-anchor layout. The public constructor has mapBindings gather two views into an
 * array, slot 0 being the root and slot 1 the view with id sub_left_anchor, and hands them to
 * LeftAnchorBinding. The layout declares no variables, so dirtyFlags only tracks whether the
 * initial empty binding pass is still due.
 */
package com.belvetro.main.tv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.baselib.tv.widget.SquareLayout;
import com.belvetro.main.tv.R;

public class LeftAnchorViewBinding extends LeftAnchorBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes =  null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps the view id to its index in the array that mapBindings returns; the size 2 passed
        // to mapBindings covers this slot plus slot 0 for the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.sub_left_anchor, 1);
    }

    private long dirtyFlags = -1L;

    public LeftAnchorViewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private LeftAnchorViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0, the root, becomes leftAnchor and slot 1 becomes contentLayout, so the root must
        // be a SquareLayout and sub_left_anchor a RelativeLayout, or these casts throw
        // ClassCastException.
        super(bindingComponent, root, 0
                , (SquareLayout) bindings[0]
                , (RelativeLayout) bindings[1]
        );
        this.leftAnchor.setTag(null);
        setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
