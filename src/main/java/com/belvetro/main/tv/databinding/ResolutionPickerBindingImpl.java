/*
 * Concrete binding for the resolution picker layout, a FrameLayout that holds a container and
 * three icon-and-label pairs. Views are located once by mapBindings using sViewsWithIds, then the
 * private constructor casts each slot into the matching typed field. With no variables or
 * observables, the only state is one dirty-flag word. invalidateAll sets it to 0x1 and requests a
 * rebind, hasPendingBindings reports whether it is nonzero, and executeBindings clears it and
 * changes no view.
 */
package com.belvetro.main.tv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ResolutionPickerBindingImpl extends ResolutionPickerBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Slots 1 to 7 receive the container and the three label and icon pairs, and slot 0 is the
    // root FrameLayout, so mapBindings gets 8 slots. The constructor reads each slot by index, so
    // renumbering here needs the same change there.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(com.belvetro.main.tv.R.id.ll_container, 1);
    sViewsWithIds.put(com.belvetro.main.tv.R.id.tv_land, 2);
    sViewsWithIds.put(com.belvetro.main.tv.R.id.iv_land, 3);
    sViewsWithIds.put(com.belvetro.main.tv.R.id.tv_port, 4);
    sViewsWithIds.put(com.belvetro.main.tv.R.id.iv_port, 5);
    sViewsWithIds.put(com.belvetro.main.tv.R.id.tv_auto, 6);
    sViewsWithIds.put(com.belvetro.main.tv.R.id.iv_auto, 7);
  }

  // views
  @NonNull
  private final FrameLayout mboundView0;

  // standard creation
  public ResolutionPickerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  /**
   * Starts at -1L. The constructor's invalidateAll replaces it with 0x1, so a pending rebind is
   * reported until the first executeBindings.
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
     * Any variable id is reported as set, though nothing is stored or bound.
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

    private ResolutionPickerBindingImpl(@Nullable DataBindingComponent bindingComponent, View root,
                                       Object[] bindings) {
            // Slot order differs from parameter order: the icons come from slots 7, 3 and 5 and
            // the texts from 6, 2 and 4, matching the ids in sViewsWithIds.
            super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[7]
                , (android.widget.ImageView) bindings[3]
                , (android.widget.ImageView) bindings[5]
                , (android.widget.LinearLayout) bindings[1]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

}
