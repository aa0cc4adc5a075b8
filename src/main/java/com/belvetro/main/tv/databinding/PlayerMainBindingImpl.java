/*
 * Concrete binding for the main player layout, which embeds two included layouts as child
 * bindings. Lookup runs once: sIncludes tells mapBindings which slots of the 8-slot array receive
 * child bindings, and sViewsWithIds places the id-tagged views. The parent holds no variables, so
 * executeBindings, invalidateAll, hasPendingBindings and setLifecycleOwner each act on this
 * binding and pass the same call on to both children.
 */
package com.belvetro.main.tv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.belvetro.main.tv.BR;

public class PlayerMainBindingImpl extends PlayerMainBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // The root at slot 0 includes tv_main_player_buffer at slot 1 and player_phone_popup_bottom at
    // slot 2. The id-tagged views take slots 3 to 7, giving 8 slots in all.
    sIncludes = new ViewDataBinding.IncludedLayouts(8);
    sIncludes.setIncludes(0, 
        new String[] {"tv_main_player_buffer", "player_phone_popup_bottom"},
        new int[] {1, 2},
        new int[] {com.belvetro.main.tv.R.layout.tv_main_player_buffer,
            com.belvetro.main.tv.R.layout.player_phone_popup_bottom});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(com.belvetro.main.tv.R.id.iv_music_img, 3);
    sViewsWithIds.put(com.belvetro.main.tv.R.id.video_title, 4);
    sViewsWithIds.put(com.belvetro.main.tv.R.id.tv_singer, 5);
    sViewsWithIds.put(com.belvetro.main.tv.R.id.tv_album, 6);
    sViewsWithIds.put(com.belvetro.main.tv.R.id.rl_pause, 7);
  }

  // views
  @NonNull
  private final RelativeLayout mboundView0;

  // standard creation
  public PlayerMainBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  /**
   * Bits 0x1 and 0x2 stand for the child bindings observed as local fields 0 and 1, and 0x4 for a
   * full invalidate. The initial -1L is replaced by 0x4 when the constructor calls invalidateAll.
   */
  private  long mDirtyFlags = -1L;

  @Override
  protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
    // Runs the pending work of each child in this same pass, so a parent rebind also brings the
    // included layouts up to date.
    executeBindingsOn(playerBufferBinding);
    executeBindingsOn(popupBottomBinding);
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x4L;
    }

    // A full invalidate of the parent also invalidates both children, so the refresh reaches the
    // included layouts.
    playerBufferBinding.invalidateAll();
    popupBottomBinding.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Pending work in either child counts as pending for the whole layout, even when the parent's
    // own flags are zero.
    if (playerBufferBinding.hasPendingBindings()) {
        return true;
    }
    if (popupBottomBinding.hasPendingBindings()) {
        return true;
    }
    return false;
  }

    /**
     * Returns true for every id and stores nothing; no variable is bound here or forwarded to the
     * children.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        playerBufferBinding.setLifecycleOwner(lifecycleOwner);
        popupBottomBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 sets bit 0x1 and local field 1 sets bit 0x2, each only on a BR._all
        // change; any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangePlayerBufferBinding((com.belvetro.main.tv.databinding.PlayerControlBinding) object, fieldId);
            case 1 :
                return onChangePopupBottomBinding((com.belvetro.main.tv.databinding.ProgressBaseBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangePlayerBufferBinding(com.belvetro.main.tv.databinding.PlayerControlBinding PlayerBufferBinding, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePopupBottomBinding(com.belvetro.main.tv.databinding.ProgressBaseBinding PopupBottomBinding, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private PlayerMainBindingImpl(@Nullable DataBindingComponent bindingComponent, View root,
                                 Object[] bindings) {
            // Declares 2 observed local fields. The child bindings come from slots 1 and 2, filled
            // through sIncludes, and the other views come from slots 3 to 7.
            super(bindingComponent, root, 2
                , (com.belvetro.main.tv.databinding.PlayerControlBinding) bindings[2]
                , (android.widget.ImageView) bindings[3]
                , (com.belvetro.main.tv.databinding.ProgressBaseBinding) bindings[1]
                , (android.widget.RelativeLayout) bindings[7]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[4]
            );
        // Links each child to this parent. Both links are made before invalidateAll, which calls
        // into the children.
        setContainedBinding(this.popupBottomBinding);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setContainedBinding(this.playerBufferBinding);
        setRootTag(root);
        invalidateAll();
    }

}
