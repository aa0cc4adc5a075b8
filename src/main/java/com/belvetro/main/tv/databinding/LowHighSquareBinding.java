/*
 * A data binding for a square panel layout that has no bound variables. A static table places six
 * child view IDs in binding slots 1 to 6, and the constructor resolves them with mapBindings into
 * a seven-slot array, where slot 0 is the root SquareLayout, then passes them to PanelBaseBinding.
 * A dirty-flag field tracks whether a rebind is pending.
 */
package com.belvetro.main.tv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.baselib.tv.widget.SquareLayout;

public class LowHighSquareBinding extends PanelBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Each entry maps a view ID to its index in the bindings array. Index 0 is the root, so
        // mapBindings is asked for 7 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.belvetro.main.tv.ViewIds.sub_left_anchor, 1);
        sViewsWithIds.put(com.belvetro.main.tv.ViewIds.ll_container, 2);
        sViewsWithIds.put(com.belvetro.main.tv.ViewIds.tv_low, 3);
        sViewsWithIds.put(com.belvetro.main.tv.ViewIds.iv_low, 4);
        sViewsWithIds.put(com.belvetro.main.tv.ViewIds.tv_high, 5);
        sViewsWithIds.put(com.belvetro.main.tv.ViewIds.iv_high, 6);
    }

    /**
     * Starting at -1 sets all bits, so the binding counts as pending before invalidateAll sets it
     * to 1.
     */
    private long dirtyFlags = -1;

    public LowHighSquareBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private LowHighSquareBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the slot table. For example, iv_high sits at 6, so bindings[6] is the
        // first ImageView passed.
        super(bindingComponent, root, 0
                , (ImageView) bindings[6]
                , (ImageView) bindings[4]
                , (LinearLayout) bindings[2]
                , (SquareLayout) bindings[0]
                , (RelativeLayout) bindings[1]
                , (TextView) bindings[5]
                , (TextView) bindings[3]
        );
        this.squareLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // There is nothing to bind, so executing only clears the flag that hasPendingBindings
            // reads.
            dirtyFlags = 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Every variable id is reported as set, though none is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, every change report returns false.
        switch (localFieldId) {
            default:
                return false;
        }
    }

}
