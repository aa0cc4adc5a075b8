/*
 * Binds three observable fields of an AboutViewModel to the about page: loading sets the
 * visibility of newVersionText, message fills newVersionText, and version fills versionText.
 * Changes are recorded as bits in mDirtyFlags. Each observed field sets one bit through
 * onFieldChange, setAboutViewModel sets 0x8 and invalidateAll sets 0x10. requestRebind then leads
 * to executeBindings, which takes and clears the bits under the lock and refreshes only the views
 * whose mask overlaps them.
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
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.belvetro.main.tv.BR;
import com.belvetro.main.tv.ViewIds;
import com.belvetro.main.tv.page.setting.about.AboutViewModel;

public class AboutPageBindingImpl extends AboutPageBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 3 to 8 are views found by id. Slots 0 to 2 (the root, versionText and
        // newVersionText) have no entry here, so mapBindings finds them through their binding
        // tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.ll_contact_us, 3);
        sViewsWithIds.put(ViewIds.ll_report_log, 4);
        sViewsWithIds.put(ViewIds.ll_check_update, 5);
        sViewsWithIds.put(ViewIds.ll_terms, 6);
        sViewsWithIds.put(ViewIds.ll_policy, 7);
        sViewsWithIds.put(ViewIds.tv_device_id, 8);
    }
    @NonNull
    private final RelativeLayout rootLayout;
    /**
     * -1 marks every bit dirty until the constructor's invalidateAll replaces it with 0x10.
     */
    private long mDirtyFlags = -1L;

    public AboutPageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 9-slot array, one slot for each view index used in sViewsWithIds or
        // cast in the private constructor.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private AboutPageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 local field slots match onFieldChange's cases 0 to 2: loading, message and
        // version.
        super(bindingComponent, root, 3
            , (LinearLayout) bindings[5]
            , (LinearLayout) bindings[3]
            , (LinearLayout) bindings[7]
            , (LinearLayout) bindings[4]
            , (LinearLayout) bindings[6]
            , (TextView) bindings[8]
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            );
        this.rootLayout = (RelativeLayout) bindings[0];
        // The binding tags that let mapBindings find slots 0 to 2 are no longer needed once the
        // views are held in fields, so they are cleared.
        this.rootLayout.setTag(null);
        this.newVersionText.setTag(null);
        this.versionText.setTag(null);
        setRootTag(root);
        // Marks everything dirty so that the first executeBindings pushes the current model values
        // into all three bound properties.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 lies inside each of the masks 0x19, 0x1a and 0x1c used in executeBindings,
                // so one call refreshes every bound view. Plain assignment is enough because this
                // bit already covers all of them.
                mDirtyFlags = 16L;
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
        // Only BR.viewModel is stored, and any other id returns false so the caller knows nothing
        // was taken. A value of another type fails the cast with ClassCastException.
        if (BR.viewModel == variableId) {
            setAboutViewModel((AboutViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setAboutViewModel(@Nullable AboutViewModel aboutViewModel) {
        this.aboutViewModel = aboutViewModel;
        synchronized(this) {
            // 0x8 is in all three masks, so a new model, or null, re-reads every field and moves
            // the listener registrations to the new model's fields.
            mDirtyFlags |= 0x8L;
        }
        // Tells observers of this binding's viewModel property that it changed.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number given to updateRegistration in executeBindings: 0 for
        // loading, 1 for message and 2 for version. Any other slot reports no change.
        switch (localFieldId) {
            case 0 :
                return onCheckUpdateChanged((ObservableField<Boolean>) object, fieldId);
            case 1 :
                return onNewVersionChanged((ObservableField<String>) object, fieldId);
            case 2 :
                return onVersionChanged((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    private boolean onCheckUpdateChanged(ObservableField<Boolean> p, int fieldId) {
        // ObservableField.set reports its change with BR._all, so that is the only fieldId that
        // counts. Returning true tells the base class that a rebind is needed.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onNewVersionChanged(ObservableField<String> p, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onVersionChanged(ObservableField<String> p, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and clearing under the lock means a change made while the views are being
        // updated sets fresh bits and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean checkUpdateValueBooleanLoadingGet = false;
        String newVersionMessage = null;
        String versionGet = null;
        AboutViewModel aboutViewModel = this.aboutViewModel;
        int newVersionVisibility = View.VISIBLE;

        // 0x1f covers every bit. Example: a change to version alone sets 0x4. Then 0x4 & 0x19 is 0
        // and 0x4 & 0x1a is 0, but 0x4 & 0x1c is 4, so only versionText is read and set.
        if ((dirtyFlags & 0x1fL) != 0) {
            if ((dirtyFlags & 0x19L) != 0) {
                ObservableField<Boolean> checkUpdateValueBooleanLoading = null;
                if (aboutViewModel != null) {
                    checkUpdateValueBooleanLoading = aboutViewModel.loading;
                }
                // Registering again on every pass keeps slot 0 listening to the current model's
                // loading field, so after a model swap, changes come from the new model.
                updateRegistration(0, checkUpdateValueBooleanLoading);
                // safeUnbox turns a missing model, field or value into false, which leaves
                // newVersionText invisible.
                checkUpdateValueBooleanLoadingGet = ViewDataBinding.safeUnbox(
                        checkUpdateValueBooleanLoading != null ? checkUpdateValueBooleanLoading.get() : null);
                if ((dirtyFlags & 0x19L) != 0) {
                    if (checkUpdateValueBooleanLoadingGet) {
                        dirtyFlags |= 0x40L;
                    }
                    else {
                        dirtyFlags |= 0x20L;
                    }
                }
                // the new-version text is only shown while loading is true
                newVersionVisibility = checkUpdateValueBooleanLoadingGet ? View.VISIBLE : View.INVISIBLE;
            }
            if ((dirtyFlags & 0x1aL) != 0) {
                ObservableField<String> newVersionMessageValue = null;
                if (aboutViewModel != null) {
                    newVersionMessageValue = aboutViewModel.message;
                }
                updateRegistration(1, newVersionMessageValue);
                if (newVersionMessageValue != null) {
                    newVersionMessage = newVersionMessageValue.get();
                }
            }
            if ((dirtyFlags & 0x1cL) != 0) {
                ObservableField<String> versionGetValue = null;
                if (aboutViewModel != null) {
                    versionGetValue = aboutViewModel.version;
                }
                updateRegistration(2, versionGetValue);
                if (versionGetValue != null) {
                    versionGet = versionGetValue.get();
                }
            }
        }
        // Each view write uses the same mask as its read above, so a view is only touched when its
        // own input, the model or a full refresh is pending.
        if ((dirtyFlags & 0x1aL) != 0) {
            TextViewBindingAdapter.setText(this.newVersionText, newVersionMessage);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            this.newVersionText.setVisibility(newVersionVisibility);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            TextViewBindingAdapter.setText(this.versionText, versionGet);
        }
    }
}
