package com.belvetro.main.tv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.belvetro.main.tv.ViewIds;

/**
 * Bottom bar of the mirror screen: the bar itself, the display-mode button, the AI mode hint and
 * the waiting views.
 */
public class LayoutMirrorPlayBottomBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.tv_suit, 1);
        sViewsWithIds.put(ViewIds.tv_vip_mode, 2);
        sViewsWithIds.put(ViewIds.loading, 3);
        sViewsWithIds.put(ViewIds.tv_tip, 4);
    }

    @NonNull
    public final RelativeLayout controlBar;

    @NonNull
    public final TextView modeButton;

    @NonNull
    public final TextView aiModeHint;

    @NonNull
    public final ProgressBar waitingView;

    @NonNull
    public final TextView waitingHint;

    private long mDirtyFlags = -1L;

    public LayoutMirrorPlayBottomBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private LayoutMirrorPlayBottomBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
        );
        this.controlBar = (RelativeLayout) bindings[0];
        this.modeButton = (TextView) bindings[1];
        this.aiModeHint = (TextView) bindings[2];
        this.waitingView = (ProgressBar) bindings[3];
        this.waitingHint = (TextView) bindings[4];
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
