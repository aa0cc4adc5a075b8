/*
 * Binds the mirror main layout: a RelativeLayout root holding a MirrorGrideView and a LinearLayout
 * logo area. mapBindings fills three slots, the private constructor hands slots 2 and 1 to
 * MirrorGridBinding, keeps slot 0 as the root, tags it and schedules a rebind. The dirty flag is
 * the only state; executeBindings clears it and sets nothing on the views.
 */
package com.belvetro.main.tv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.belvetro.main.tv.MirrorGrideView;
import com.belvetro.main.tv.ViewIds;

public class MirrorMainBinding extends MirrorGridBinding {
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    private long dirtyFlags = -1;
    @NonNull
    private final RelativeLayout rootLayout;


    static {
        includedLayouts = null;
        // main_layout takes slot 1 and ll_logo slot 2; slot 0 is the root, so mapBindings needs 3
        // slots.
        viewIdMap.put(ViewIds.main_layout, 1);
        viewIdMap.put(ViewIds.ll_logo, 2);
    }
    public MirrorMainBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includedLayouts, viewIdMap));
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
        // requestRebind schedules executeBindings rather than running it, so hasPendingBindings
        // stays true until that pass clears the flag.
        requestRebind();
    }

    private MirrorMainBinding(DataBindingComponent bindingComponent, View root, Object [] bindings) {
        // The base takes the logo LinearLayout first and the grid second, the reverse of their
        // slot order.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[2], (MirrorGrideView) bindings[1]
        );
        // The root must be a RelativeLayout, or this cast throws ClassCastException.
        this.rootLayout = (RelativeLayout) bindings[0];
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
