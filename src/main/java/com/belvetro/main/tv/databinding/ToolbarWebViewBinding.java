/*
 * Builds a ToolbarWebBinding from the inflated web-page layout. mapBindings gathers the root and
 * six views found by id into a seven-slot array, and the private constructor casts each slot to
 * its superclass argument. No variables are bound, so the only state kept is dirtyFlags, which
 * marks whether the empty binding pass is still due.
 */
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

import com.pelnemex.baselib.tv.widget.FixedWebView;
import com.pelnemex.baselib.tv.widget.SquareLayout;
import com.pelnemex.baselib.tv.widget.TextViewPlus;
import com.belvetro.main.tv.R;

public class ToolbarWebViewBinding extends ToolbarWebBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes =  null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // The slot numbers are the array indexes the constructor reads. For example,
        // fixed_wie_view is slot 5 and becomes webView, and progress_bar is slot 6 and becomes
        // progressBar.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.sub_left_anchor, 1);
        sViewsWithIds.put(R.id.rl_toolbar, 2);
        sViewsWithIds.put(R.id.tv_back, 3);
        sViewsWithIds.put(R.id.tv_title, 4);
        sViewsWithIds.put(R.id.fixed_wie_view, 5);
        sViewsWithIds.put(R.id.progress_bar, 6);
    }

    private long dirtyFlags = -1L;

    public ToolbarWebViewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private ToolbarWebViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are matched to arguments by position. Slot 0, the root, becomes contentLayout, and
        // slot 1 becomes leftAnchor.
        super(bindingComponent, root, 0
                , (FixedWebView) bindings[5]
                , (ProgressBar) bindings[6]
                , (RelativeLayout) bindings[2]
                , (SquareLayout) bindings[0]
                , (RelativeLayout) bindings[1]
                , (TextViewPlus) bindings[3]
                , (TextView) bindings[4]
        );
        // contentLayout is the root (slot 0), so this clears the root's tag before setRootTag
        // stores this binding on it; invalidateAll then requests the first rebind.
        this.contentLayout.setTag(null);
        setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts any id and returns true, storing nothing, since the layout has no variables to set.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
