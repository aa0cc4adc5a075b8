/*
 * Binds the mirror code layout: a FrameLayout root, a LinearLayout container, six code text views
 * and a confirm text view. mapBindings fills nine slots from the root and the id map, and the
 * private constructor passes slots 1 to 8 to TextColumnsBinding in that base's parameter order. It
 * then keeps the root, tags it and schedules one rebind. executeBindings only resets the dirty
 * flag, so no view content is set by this class.
 */
package com.belvetro.main.tv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.belvetro.main.tv.ViewIds;

public class MirrorCodeBinding extends TextColumnsBinding {
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    /**
     * Nonzero from the start, with -1 as every bit set; 0 means no rebind is pending.
     */
    private long dirtyFlags = -1;
    @NonNull
    private final FrameLayout rootLayout;


    static {
        includedLayouts = null;
        // Eight ids take slots 1 to 8, and slot 0 goes to the root, which gives the count of 9
        // below.
        viewIdMap.put(ViewIds.ll_container, 1);
        viewIdMap.put(ViewIds.tv_mirror_code1, 2);
        viewIdMap.put(ViewIds.tv_mirror_code2, 3);
        viewIdMap.put(ViewIds.tv_mirror_code3, 4);
        viewIdMap.put(ViewIds.tv_mirror_code4, 5);
        viewIdMap.put(ViewIds.tv_mirror_code5, 6);
        viewIdMap.put(ViewIds.tv_mirror_code6, 7);
        viewIdMap.put(ViewIds.tv_i_know, 8);
    }
    public MirrorCodeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, includedLayouts, viewIdMap));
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

    private MirrorCodeBinding(DataBindingComponent bindingComponent, View root, Object [] bindings) {
        // The order is container, then slot 8 for tv_i_know, then slots 2 to 7 for tv_mirror_code1
        // to tv_mirror_code6. Changing any number in the id map means updating the matching cast
        // here.
        super(bindingComponent, root, 0,
                (LinearLayout) bindings[1],
                (TextView) bindings[8],
                (TextView) bindings[2],
                (TextView) bindings[3],
                (TextView) bindings[4],
                (TextView) bindings[5],
                (TextView) bindings[6],
                (TextView) bindings[7]
        );
        // The root gets its own field because TextColumnsBinding is handed only the inner views.
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so that a rebind is scheduled once the view exists.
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
