/*
 * Binds the quality picker layout: mapBindings fills six slots, with the FrameLayout root in slot
 * 0 and five id-mapped views after it. The private constructor passes the icons, container and
 * labels to QualityBaseBinding, keeps the root privately, tags it and schedules a rebind.
 * executeBindings only clears the dirty flag, so the views keep whatever the layout set.
 */
package com.belvetro.main.tv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.belvetro.main.tv.ViewIds;

public class QualityBinding extends QualityBaseBinding {
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    /**
     * Any nonzero value means a rebind is pending; it starts at -1 and is set back to 1 by
     * invalidateAll.
     */
    private long dirtyFlags = -1;
    @NonNull
    private final FrameLayout rootLayout;

    static {
        includedLayouts = null;
        // Five ids take slots 1 to 5 after the root in slot 0, matching the count of 6 below.
        viewIdMap.put(ViewIds.ll_container, 1);
        viewIdMap.put(ViewIds.tv_low, 2);
        viewIdMap.put(ViewIds.iv_low, 3);
        viewIdMap.put(ViewIds.tv_high, 4);
        viewIdMap.put(ViewIds.iv_high, 5);
    }
    public QualityBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings is evaluated as the this(...) argument so the views exist before the base
        // constructor receives them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includedLayouts, viewIdMap));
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
        // Runs outside the lock, so the monitor guards only the flag write.
        requestRebind();
    }

    private QualityBinding(DataBindingComponent bindingComponent, View root, Object [] bindings) {
        // Slots go in the base's order: iv_high 5, iv_low 3, container 1, tv_high 4, tv_low 2.
        super(bindingComponent, root, 0
                ,(ImageView) bindings[5]
                , (ImageView) bindings[3]
                , (LinearLayout) bindings[1]
                , (TextView) bindings[4]
                , (TextView) bindings[2]
                );
        // Assigned after super(...) and cleared of the tag mapBindings used; setRootTag then
        // records this binding on the root view.
        this.rootLayout = (FrameLayout) bindings[0];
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
