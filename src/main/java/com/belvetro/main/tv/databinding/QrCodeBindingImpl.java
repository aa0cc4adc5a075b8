/*
 * Concrete binding for the QR code layout, a FrameLayout root that holds a container, an image and
 * a text view. The public constructor finds the views once via sViewsWithIds, and the private
 * constructor casts them into fields. No variables or observables are bound, so the dirty-flag
 * word only records that invalidateAll was called, until executeBindings clears it.
 */
package com.belvetro.main.tv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class QrCodeBindingImpl extends QrCodeBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Slot 0 is the root and slots 1 to 3 hold the container, the image and the text. That is why
    // mapBindings is given 4 slots, and these are the indexes the private constructor reads.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(com.belvetro.main.tv.R.id.ll_container, 1);
    sViewsWithIds.put(com.belvetro.main.tv.R.id.iv_qr_code, 2);
    sViewsWithIds.put(com.belvetro.main.tv.R.id.tv_i_know, 3);
  }

  // views
  @NonNull
  private final FrameLayout mboundView0;

  // standard creation
  public QrCodeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  /**
   * Nonzero means a rebind is pending. The initial -1L becomes 0x1 when the constructor calls
   * invalidateAll, and executeBindings resets it to 0.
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
     * Returns true for any id without storing anything, since no view here reads a variable.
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

    private QrCodeBindingImpl(@Nullable DataBindingComponent bindingComponent, View root,
                             Object[] bindings) {
            super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[2]
                , (android.widget.LinearLayout) bindings[1]
                , (android.widget.TextView) bindings[3]
            );
        // Clears the root's tag and tags the root with this binding before the first invalidate.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

}
