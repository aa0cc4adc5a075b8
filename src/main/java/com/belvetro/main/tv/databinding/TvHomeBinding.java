/*
 * Binds the TV home layout: a LinearLayout root holding a QR code block, a code row and four entry
 * layouts. mapBindings fills nine slots from the root and the id map, and the private constructor
 * casts slots 1 to 8 into the DeviceListBinding parameters in that base's order. It then keeps the
 * root, tags it and schedules a rebind. Only the dirty flag changes afterwards; executeBindings
 * clears it without touching any view.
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

import com.belvetro.main.tv.ViewIds;

public class TvHomeBinding extends DeviceListBinding{
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    private long dirtyFlags = -1;
    @NonNull
    private final LinearLayout rootLayout;

    static {
        includedLayouts = null;
        // Eight ids take slots 1 to 8, and the root takes slot 0, so the count of 9 below is this
        // number plus one.
        viewIdMap.put(ViewIds.ll_qr_code, 1);
        viewIdMap.put(ViewIds.iv_qr_code, 2);
        viewIdMap.put(ViewIds.ll_tv_code, 3);
        viewIdMap.put(ViewIds.tv_code, 4);
        viewIdMap.put(ViewIds.ll_video_app, 5);
        viewIdMap.put(ViewIds.ll_pc_mirror, 6);
        viewIdMap.put(ViewIds.ll_phone_mirror, 7);
        viewIdMap.put(ViewIds.ll_setting, 8);
    }

    public TvHomeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The two constructors split the work: this one finds the views, and the private one casts
        // and stores them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, includedLayouts, viewIdMap));
    }

    @Override
    protected void executeBindings() {
        // The lock pairs with the ones in hasPendingBindings and invalidateAll, so a reader never
        // sees a half-updated flag.
        synchronized(this) {
            this.dirtyFlags = 0;
        }
        // batch finished
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until the first scheduled executeBindings, and true again
            // after each invalidateAll.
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

    private TvHomeBinding(DataBindingComponent bindingComponent, View root, Object [] bindings) {
        // The order follows DeviceListBinding, not slot numbers: iv_qr_code 2, ll_pc_mirror 6,
        // ll_phone_mirror 7, ll_qr_code 1, ll_setting 8, ll_tv_code 3 as a RelativeLayout,
        // ll_video_app 5, tv_code 4. Renumbering the id map needs the same change here.
        super(bindingComponent, root, 0,
                (ImageView) bindings[2],
                (LinearLayout) bindings[6],
                (LinearLayout) bindings[7],
                (LinearLayout) bindings[1],
                (LinearLayout) bindings[8],
                (RelativeLayout) bindings[3],
                (LinearLayout) bindings[5],
                (TextView) bindings[4]
        );
        // Slot 0 is the root and must be a LinearLayout; it is the only view whose tag is cleared
        // here.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets the flag to 1 and schedules one executeBindings, which brings it back to 0.
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field is observed, so every change notice is reported as not handled.
        return false;
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }
}
