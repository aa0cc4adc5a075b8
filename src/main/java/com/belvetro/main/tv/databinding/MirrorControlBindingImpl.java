/*
 * Concrete binding for the mirror control layout, a LinearLayout holding two buttons and a
 * MirrorGrideView. The public constructor has mapBindings locate the views once, and the private
 * constructor casts them into typed fields. Nothing is bound, so the only state is a dirty-flag
 * word. invalidateAll sets it and schedules a rebind, hasPendingBindings tests it, and
 * executeBindings clears it without touching any view.
 */
package com.belvetro.main.tv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class MirrorControlBindingImpl extends MirrorControlBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Slot 0 is the root and the two buttons and the grid view take slots 1 to 3. That is why
    // mapBindings is given 4 slots, and these are the indexes the private constructor reads.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(com.belvetro.main.tv.R.id.btn_add, 1);
    sViewsWithIds.put(com.belvetro.main.tv.R.id.btn_cut, 2);
    sViewsWithIds.put(com.belvetro.main.tv.R.id.mv, 3);
  }

  // views
  @NonNull
  private final LinearLayout mboundView0;

  // standard creation
  public MirrorControlBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  /**
   * The initial -1L is overwritten with 0x1 by the constructor's invalidateAll; any nonzero value
   * means a rebind is pending.
   */
  private  long mDirtyFlags = -1L;

  @Override
  protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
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

    /**
     * Reports every id as set while storing nothing; no view in this layout reads a variable.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    private MirrorControlBindingImpl(@Nullable DataBindingComponent bindingComponent, View root,
                                    Object[] bindings) {
            // Declares zero observed local fields, which is why onFieldChange has nothing to
            // handle.
            super(bindingComponent, root, 0
                , (android.widget.Button) bindings[1]
                , (android.widget.Button) bindings[2]
                , (com.belvetro.main.tv.MirrorGrideView) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

}
