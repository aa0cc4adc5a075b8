/*
 * Builds a VipModeSelectorBinding over an inflated layout, mapping five views found by id, plus
 * the root, into six slots and handing them to the parent constructor. It has no variables or
 * observable fields, so rebinding only clears a single dirty bit that invalidateAll sets.
 */
package com.belvetro.main.tv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.belvetro.main.tv.ViewIds;

public class VipModeSelectorBindingImpl extends VipModeSelectorBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 5 come from these ids. Slot 0, the RelativeLayout root, has no entry here and
        // is found through its binding tag.
        sViewsWithIds.put(ViewIds.ll_mode_selector, 1);
        sViewsWithIds.put(ViewIds.tv_suit, 2);
        sViewsWithIds.put(ViewIds.tv_upgrade_HD, 3);
        sViewsWithIds.put(ViewIds.tv_vip_mode, 4);
        sViewsWithIds.put(ViewIds.tv_vip, 5);
    }
    /**
     * -1 counts as pending until the constructor's invalidateAll sets it to 1.
     */
    private long mDirtyFlags = -1L;

    public VipModeSelectorBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private VipModeSelectorBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
                // 0 local fields are passed because nothing here is observed. The six casts must
                // line up with the parent constructor's parameter order, or the cast or the call
                // fails.
                super(component, root, 0
                , (LinearLayout) bindings[1]
                , (RelativeLayout) bindings[0]
                , (TextView) bindings[2]
                , (TextView) bindings[3]
                , (TextView) bindings[5]
                , (TextView) bindings[4]
                );
        // Clears rootLayout's binding tag now that the mapped views are held in fields.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Every id is reported as set, and the value is ignored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is registered, so no field change can be reported here.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only clears the flag, so hasPendingBindings reports false after a rebind.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
