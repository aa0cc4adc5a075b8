/*
 * Maps the views of the QR code dialog layout into typed fields without any data variables.
 * mapBindings locates the views, the constructor hands them to QrCodeDialogBinding, and the rebind
 * cycle only clears a single dirty bit. There are no observable fields, so executeBindings writes
 * nothing to the views.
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
import com.belvetro.main.tv.ViewIds;

public class QrCodeDialogBindingImpl extends QrCodeDialogBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 4 are located by id. Slot 0, the root SquareLayout, has no id entry and is
        // located through its binding tag.
        sViewsWithIds.put(ViewIds.sub_left_anchor, 1);
        sViewsWithIds.put(ViewIds.ll_container, 2);
        sViewsWithIds.put(ViewIds.iv_qr_code, 3);
        sViewsWithIds.put(ViewIds.tv_i_know, 4);
    }
    private long mDirtyFlags = -1L;

    public QrCodeDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private QrCodeDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[3]
            , (LinearLayout) bindings[2]
            , (SquareLayout) bindings[0]
            , (RelativeLayout) bindings[1]
            , (TextView) bindings[4]
            );
        // The root's binding tag is cleared once the view is held in squareLayout.
        this.squareLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough because executeBindings has nothing to refresh field by
                // field.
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
        // Returns true for any id; the value is not stored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With 0 local fields nothing is ever registered, so no observable change reaches this
        // method.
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
