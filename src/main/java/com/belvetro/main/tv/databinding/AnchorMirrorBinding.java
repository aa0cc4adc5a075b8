/*
 * Concrete binding for the anchor mirror layout that only wires views and holds no data.
 * mapBindings fills a five-slot array from the root and the id map, and the private constructor
 * casts the slots into the AnchorBaseBinding fields. It then tags the root and marks everything
 * dirty, so one pass of executeBindings is scheduled, which simply resets the flag.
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

import com.pelnemex.baselib.tv.widget.SquareLayout;
import com.belvetro.main.tv.ViewIds;

public class AnchorMirrorBinding extends AnchorBaseBinding {
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    /**
     * Guarded by this binding's monitor, because requestRebind can lead to executeBindings running
     * apart from the caller that set the flag.
     */
    private long dirtyFlags = -1;


    static {
        includedLayouts = null;
        // Four ids fill slots 1 to 4 after the root in slot 0, which gives the count of 5 passed
        // to mapBindings.
        viewIdMap.put(ViewIds.sub_left_anchor, 1);
        viewIdMap.put(ViewIds.ll_container, 2);
        viewIdMap.put(ViewIds.tv_mirror_code, 3);
        viewIdMap.put(ViewIds.tv_i_know, 4);
    }
    public AnchorMirrorBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includedLayouts, viewIdMap));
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
        // Called after the lock is released, so the monitor is held only for the flag write.
        requestRebind();
    }

    private AnchorMirrorBinding(DataBindingComponent bindingComponent, View root, Object [] bindings) {
        super(bindingComponent, root, 0, (LinearLayout) bindings[2], (SquareLayout) bindings[0],
                (RelativeLayout) bindings[1],
                (TextView) bindings[4], (TextView) bindings[3]
        );
        // Clears the tag that mapBindings read on the root; setRootTag then stores this binding on
        // the root so it can be found from that view.
        this.anchor.setTag(null);
        setRootTag(root);
        invalidateAll();
    }


    /**
     * Returns false for every field id: nothing is observed, which matches the localFieldCount of
     * 0 given to the base.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    /**
     * Reports every variable id as handled but stores none of the values.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

}
