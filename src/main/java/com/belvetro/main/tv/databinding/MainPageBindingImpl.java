/*
 * Binds the netStatusText and deviceName observable strings of a MainViewModel into the two text
 * views held in slots 1 and 2 of the main page layout. Bits in mDirtyFlags record what changed:
 * 0x1 and 0x2 come from the two fields through onFieldChange, 0x4 from setViewModel and 0x8 from
 * invalidateAll. requestRebind leads to executeBindings, which takes and clears the bits under the
 * lock. It then re-reads only the fields whose mask overlaps them and registers listeners on the
 * current model's fields again.
 */
package com.belvetro.main.tv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.pelnemex.baselib.tv.widget.SquareLayout;
import com.belvetro.main.tv.BR;
import com.belvetro.main.tv.ViewIds;
import com.belvetro.main.tv.page.main.MainViewModel;

public class MainPageBindingImpl extends MainPageBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 3 to 5 are found by id. Slots 0 to 2 (the root SquareLayout and the two bound text
        // views) are found by mapBindings through their binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.sub_left_anchor, 3);
        sViewsWithIds.put(ViewIds.ll_logo, 4);
        sViewsWithIds.put(ViewIds.fl_content, 5);
    }
    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final TextView mboundView2;
    /**
     * -1 counts as pending until the constructor's invalidateAll sets it to 0x8.
     */
    private long mDirtyFlags = -1L;

    public MainPageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private MainPageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The two local field slots match onFieldChange's cases: 0 for netStatusText and 1 for
        // deviceName.
        super(bindingComponent, root, 2
            , (FrameLayout) bindings[5]
            , (LinearLayout) bindings[4]
            , (SquareLayout) bindings[0]
            , (RelativeLayout) bindings[3]
            );
        this.mboundView1 = (TextView) bindings[1];
        // The tags used to locate slots 0 to 2 are cleared once the views are held in fields.
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.squareLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 lies inside both 0xd and 0xe, so one call refreshes both text views.
                mDirtyFlags = 8L;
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
        // Only BR.viewModel is stored, and any other id returns false. A value that is not a
        // MainViewModel throws ClassCastException at the cast.
        if (BR.viewModel == variableId) {
            setViewModel((MainViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable MainViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // 0x4 is in both masks, so swapping the model re-reads both fields. Clearing it to
            // null also re-reads them and passes null text to both views.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers come from updateRegistration in executeBindings: onTitleChanged receives
        // netStatusText and onSubtitleChanged receives deviceName.
        switch (localFieldId) {
            case 0 :
                return onTitleChanged((ObservableField<String>) object, fieldId);
            case 1 :
                return onSubtitleChanged((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    private boolean onTitleChanged(ObservableField<String> p, int fieldId) {
        // Only BR._all, which ObservableField.set reports, marks the field dirty and asks for a
        // rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onSubtitleChanged(ObservableField<String> p, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags under the lock means a change made during the view updates
        // sets new bits and schedules another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MainViewModel mainViewModel = viewModel;
        String netStatusTextGet = null;
        String deviceNameGet = null;

        if ((dirtyFlags & 0xfL) != 0) {
            // 0xd is netStatusText's bit 0x1 plus the model bit 0x4 and the full-refresh bit 0x8;
            // 0xe is the same for deviceName's 0x2. Example: deviceName.set alone gives 0x2. Then
            // 0x2 & 0xd is 0 while 0x2 & 0xe is 2, so only mboundView2 is rewritten.
            if ((dirtyFlags & 0xdL) != 0) {
                ObservableField<String> netStatusText = null;
                if (mainViewModel != null) {
                    netStatusText = mainViewModel.netStatusText;
                }
                // Registering slot 0 again on each pass moves the listener to the current model's
                // netStatusText.
                updateRegistration(0, netStatusText);
                if (netStatusText != null) {
                    netStatusTextGet = netStatusText.get();
                }
            }
            if ((dirtyFlags & 0xeL) != 0) {
                ObservableField<String> deviceName = null;
                if (mainViewModel != null) {
                    deviceName = mainViewModel.deviceName;
                }
                updateRegistration(1, deviceName);
                if (deviceName != null) {
                    deviceNameGet = deviceName.get();
                }
            }
        }
        // Writes use the same masks as the reads, so a view is only touched when its own field,
        // the model or a full refresh is pending.
        if ((dirtyFlags & 0xdL) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, netStatusTextGet);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            TextViewBindingAdapter.setText(this.mboundView2, deviceNameGet);
        }
    }
}
