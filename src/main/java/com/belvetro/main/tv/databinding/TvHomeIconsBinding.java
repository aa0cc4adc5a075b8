/*
 * Binds a TV home layout that adds icons for the video app and QR code entries to the root, code
 * row and entry layouts. mapBindings fills ten slots, and the private constructor passes slots 1
 * to 9 to TvHomeIconsBaseBinding in the base's parameter order, keeps slot 0 as the root, tags it
 * and schedules a rebind. Apart from the dirty flag, this class holds no state and evaluates no
 * expressions.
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

public class TvHomeIconsBinding extends TvHomeIconsBaseBinding{
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    private long dirtyFlags = -1;
    @NonNull
    private final LinearLayout rootLayout;

    static {
        includedLayouts = null;
        // Nine ids take slots 1 to 9; with slot 0 for the root, mapBindings needs 10 slots.
        viewIdMap.put(ViewIds.ll_tv_code, 1);
        viewIdMap.put(ViewIds.tv_code, 2);
        viewIdMap.put(ViewIds.ll_video_app, 3);
        viewIdMap.put(ViewIds.iv_video_app, 4);
        viewIdMap.put(ViewIds.ll_qr_code, 5);
        viewIdMap.put(ViewIds.iv_qr_code, 6);

        viewIdMap.put(ViewIds.ll_phone_mirror, 7);
        viewIdMap.put(ViewIds.ll_pc_mirror, 8);
        viewIdMap.put(ViewIds.ll_setting, 9);
    }

    public TvHomeIconsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // If a mapped id is absent from the inflated layout, its slot is left empty and the cast
        // below passes null on.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, includedLayouts, viewIdMap));
    }

    @Override
    protected void executeBindings() {
        // Clears the flag and nothing else, since this layout has no variables to push into views.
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
        // Asks the framework to schedule executeBindings instead of calling it directly.
        requestRebind();
    }

    private TvHomeIconsBinding(DataBindingComponent bindingComponent, View root, Object [] bindings) {
        // The base takes iv_qr_code 6, iv_video_app 4, ll_pc_mirror 8, ll_phone_mirror 7,
        // ll_qr_code 5, ll_setting 9, ll_tv_code 1 as a RelativeLayout, ll_video_app 3 and tv_code
        // 2. Each cast must match the slot numbers in the id map above.
        super(bindingComponent, root, 0,
                (ImageView) bindings[6],
                (ImageView) bindings[4],
                (LinearLayout) bindings[8],
                (LinearLayout) bindings[7],
                (LinearLayout) bindings[5],
                (LinearLayout) bindings[9],
                (RelativeLayout) bindings[1],
                (LinearLayout) bindings[3],
                (TextView) bindings[2]
        );
        // Kept privately because the base class is given only the inner views.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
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
