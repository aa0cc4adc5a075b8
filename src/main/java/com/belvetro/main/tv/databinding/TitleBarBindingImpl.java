/*
 * Builds a TitleBarBinding over an inflated title bar layout, mapping eight views found by id,
 * plus the root, into slots. It holds no data variables or observable fields, so the dirty flag
 * only feeds the rebind cycle. invalidateAll sets one bit, and executeBindings clears it without
 * touching any view.
 */
package com.belvetro.main.tv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.belvetro.main.tv.ViewIds;

public class TitleBarBindingImpl extends TitleBarBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The ids map to slots 1 to 8. Slot 0 is the root LinearLayout, which has no id entry and
        // is located by mapBindings through its binding tag.
        sViewsWithIds.put(ViewIds.ll_title, 1);
        sViewsWithIds.put(ViewIds.tv_title, 2);
        sViewsWithIds.put(ViewIds.ll_left, 3);
        sViewsWithIds.put(ViewIds.iv_left, 4);
        sViewsWithIds.put(ViewIds.fl_content, 5);
        sViewsWithIds.put(ViewIds.ll_right, 6);
        sViewsWithIds.put(ViewIds.iv_right, 7);
        sViewsWithIds.put(ViewIds.tv_net_test, 8);
    }
    @NonNull
    private final LinearLayout rootLayout;
    /**
     * -1 counts as pending until the constructor's invalidateAll sets it to 1.
     */
    private long mDirtyFlags = -1L;

    public TitleBarBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 9 slots cover the root at 0 plus the eight ids above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private TitleBarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (FrameLayout) bindings[5]
            , (ImageView) bindings[4]
            , (ImageView) bindings[7]
            , (RelativeLayout) bindings[3]
            , (RelativeLayout) bindings[6]
            , (LinearLayout) bindings[1]
            , (TextView) bindings[8]
            , (TextView) bindings[2]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        // The root's binding tag is not needed after mapping, so it is cleared.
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
        // Returns true for any id without storing the value.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor passes 0 local fields, so nothing is registered and no change can arrive
        // here.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flag is all a rebind does, and it makes hasPendingBindings report false
        // afterwards.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
