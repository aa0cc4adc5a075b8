/*
 * Binds the four ObservableField<String> values of a NormalSettingViewModel to four TextViews of
 * the settings layout. setViewModel and each observable's change callback set bits in mDirtyFlags
 * and schedule a rebind. executeBindings later takes and clears those bits under the lock and
 * refreshes only the texts whose mask intersects them. The four observables are registered as
 * local fields 0 to 3, and onFieldChange dispatches on those same numbers, so the registration
 * slots and the switch cases must stay in step. Views are located once through sViewsWithIds and
 * cast into fields by the private constructor.
 */
package com.belvetro.main.tv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.belvetro.main.tv.BR;
import com.belvetro.main.tv.page.setting.normal.NormalSettingViewModel;

public class NormalSettingBindingImpl extends NormalSettingBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // These id-tagged views go to slots 5 to 12. The root takes slot 0 and slots 1 to 4 are filled
    // otherwise, which is why mapBindings is asked for 13 slots.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(com.belvetro.main.tv.R.id.ll_device_name, 5);
    sViewsWithIds.put(com.belvetro.main.tv.R.id.tv_name_desc, 6);
    sViewsWithIds.put(com.belvetro.main.tv.R.id.iv_right, 7);
    sViewsWithIds.put(com.belvetro.main.tv.R.id.ll_resolution, 8);
    sViewsWithIds.put(com.belvetro.main.tv.R.id.ll_mirror_mode, 9);
    sViewsWithIds.put(com.belvetro.main.tv.R.id.ll_orientation, 10);
    sViewsWithIds.put(com.belvetro.main.tv.R.id.ll_reset, 11);
    sViewsWithIds.put(com.belvetro.main.tv.R.id.tv_tip, 12);
  }

  // views
  @NonNull
  private final RelativeLayout mboundView0;

  /**
   * The TextView at slot 3, which executeBindings fills with the castModeText value.
   */
  @NonNull
  private final TextView deviceNameText;

  /**
   * The TextView at slot 4, which executeBindings fills with the orientationText value.
   */
  @NonNull
  private final TextView descText;

  // standard creation
  public NormalSettingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }
  /**
   * Bit layout: 0x1 is castModeText, 0x2 resolutionText, 0x4 deviceName and 0x8 orientationText
   * (local fields 0 to 3), 0x10 the view model itself and 0x20 a full invalidate. The field starts
   * at -1L, but the constructor's invalidateAll overwrites it with 0x20, which still hits every
   * mask in executeBindings.
   */
  private  long mDirtyFlags = -1L;

  @Override
  protected void executeBindings() {
    // Copies and clears the flags under the lock. A change that arrives while views are being set
    // then adds fresh bits for the next pass instead of being lost.
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    NormalSettingViewModel v = mViewModel;
    ObservableField<java.lang.String> vResolutionText = null;
    ObservableField<java.lang.String> vCastModeText = null;
    ObservableField<java.lang.String> vDeviceName = null;
    ObservableField<java.lang.String> vOrientationText = null;
    java.lang.String vCastModeText1 = null;
    java.lang.String vOrientationText1 = null;
    java.lang.String vDeviceName1 = null;
    java.lang.String vResolutionText1 = null;

    // 0x3f covers all six bits. Each inner mask combines one field bit with 0x10 and 0x20, so
    // replacing the view model or invalidating rereads every field. Example: if only castModeText
    // changed, dirtyFlags is 0x1, so 0x1 & 0x31 is nonzero and only that field is reread, while
    // 0x32, 0x34 and 0x38 give zero and their texts stay as they are.
    if ((dirtyFlags & 0x3fL) != 0) {


        if ((dirtyFlags & 0x31L) != 0) {
            // read v.castModeText
            vCastModeText = (v != null) ? v.castModeText : null;
            // Ties this observable to local field 0, so a change in it reaches onFieldChange case
            // 0 and sets bit 0x1.
            updateRegistration(0, vCastModeText);


            if (vCastModeText != null) {
                // read v.castModeText.get()
                vCastModeText1 = vCastModeText.get();
            }
        }
        if ((dirtyFlags & 0x32L) != 0) {
            // read v.resolutionText
            vResolutionText = (v != null) ? v.resolutionText : null;
            // Local field 1; a change here reaches case 1 and sets bit 0x2.
            updateRegistration(1, vResolutionText);


            if (vResolutionText != null) {
                // read v.resolutionText.get()
                vResolutionText1 = vResolutionText.get();
            }
        }
        if ((dirtyFlags & 0x34L) != 0) {
            // read v.deviceName
            vDeviceName = (v != null) ? v.deviceName : null;
            // Local field 2; a change here reaches case 2 and sets bit 0x4.
            updateRegistration(2, vDeviceName);


            if (vDeviceName != null) {
                // read v.deviceName.get()
                vDeviceName1 = vDeviceName.get();
            }
        }
        if ((dirtyFlags & 0x38L) != 0) {
            // read v.orientationText
            vOrientationText = (v != null) ? v.orientationText : null;
            // Local field 3; a change here reaches case 3 and sets bit 0x8.
            updateRegistration(3, vOrientationText);


            if (vOrientationText != null) {
                // read v.orientationText.get()
                vOrientationText1 = vOrientationText.get();
            }
        }
    }
    // Each text is applied under the same mask that guarded reading its string, so a string is
    // never applied in a pass that did not read it.
    if ((dirtyFlags & 0x31L) != 0) {

        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.deviceNameText, vCastModeText1);
    }
    if ((dirtyFlags & 0x38L) != 0) {

        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.descText, vOrientationText1);
    }
    if ((dirtyFlags & 0x34L) != 0) {

        // tvDeviceName, a field of the parent binding, shows the deviceName value.
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDeviceName, vDeviceName1);
    }
    if ((dirtyFlags & 0x32L) != 0) {

        // tvResolution, also a field of the parent binding, shows the resolutionText value.
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvResolution, vResolutionText1);
    }
  }

  /**
   * Overwrites the flags with 0x20 rather than ORing into them. Because 0x20 lies in every mask,
   * the next pass refreshes all four texts.
   */
  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x20L;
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
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only the viewModel id is accepted and any other id returns false. A value of another type
    // fails the cast with a ClassCastException.
    if (BR.viewModel == variableId) {
      setViewModel((NormalSettingViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  /**
   * Stores the model and marks bit 0x10, so the next executeBindings rereads and re-registers all
   * four observables. It then notifies observers of the viewModel property and schedules a rebind.
   */
  public void setViewModel(@Nullable NormalSettingViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized(this) {
      mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The case numbers match the slots passed to updateRegistration in executeBindings. An unknown
    // id returns false, signalling no change.
    switch (localFieldId) {
      case 0 :
        return onChangeVCastModeText((ObservableField<java.lang.String>) object, fieldId);
      case 1 :
        return onChangeVResolutionText((ObservableField<java.lang.String>) object, fieldId);
      case 2 :
        return onChangeVDeviceName((ObservableField<java.lang.String>) object, fieldId);
      case 3 :
        return onChangeVOrientationText((ObservableField<java.lang.String>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeVCastModeText(ObservableField<java.lang.String> VCastModeText, int fieldId) {
    // Only a whole-object change (BR._all) marks the field dirty, and returning true reports that
    // a rebind is needed. The other three handlers follow the same rule with their own bits.
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeVResolutionText(ObservableField<java.lang.String> VResolutionText, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeVDeviceName(ObservableField<java.lang.String> VDeviceName, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeVOrientationText(ObservableField<java.lang.String> VOrientationText, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }

  private NormalSettingBindingImpl(@Nullable DataBindingComponent bindingComponent, View root,
                                  Object[] bindings) {
            // Declares 4 observed local fields and hands the id-tagged views and the slot 1 and 2
            // TextViews to the parent constructor.
            super(bindingComponent, root, 4
                , (android.widget.ImageView) bindings[7]
                , (android.widget.RelativeLayout) bindings[5]
                , (android.widget.LinearLayout) bindings[9]
                , (android.widget.LinearLayout) bindings[10]
                , (android.widget.LinearLayout) bindings[11]
                , (android.widget.LinearLayout) bindings[8]
                , (android.widget.TextView) bindings[1]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[12]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // The TextViews at slots 3 and 4 are not in sViewsWithIds, so they are kept here as
        // private fields.
        this.deviceNameText = (android.widget.TextView) bindings[3];
        this.deviceNameText.setTag(null);
        this.descText = (android.widget.TextView) bindings[4];
        this.descText.setTag(null);
        // Clears the tags on every view this class writes to before the root is tagged with this
        // binding.
        this.tvDeviceName.setTag(null);
        this.tvResolution.setTag(null);
        setRootTag(root);
        // Comes after every field is assigned, because the rebind it schedules writes to those
        // views.
        invalidateAll();
    }

}
