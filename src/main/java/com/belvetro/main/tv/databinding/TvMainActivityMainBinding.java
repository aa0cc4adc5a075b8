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
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.belvetro.main.tv.BR;
import com.belvetro.main.tv.page.main.MainViewModel;

/**
 * Main screen binding: binds two text views to observable strings of MainViewModel, as the
 * portrait MainPageBindingImpl does. Dirty bits are 0x1 netStatusText, 0x2 deviceName, 0x4 the
 * view model and 0x8 invalidateAll.
 */
public class TvMainActivityMainBinding extends MainActivityBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 and 2 are the bound text views, found by their binding tags; fl_content, the
        // page container, is reached by id through the fragment manager.
        sViewsWithIds = null;
    }
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final TextView mboundView2;
    private long mDirtyFlags = -1L;

    public TvMainActivityMainBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private TvMainActivityMainBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local fields 0 (netStatusText) and 1 (deviceName) are registered in executeBindings.
        super(bindingComponent, root, 2);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.viewModel == variableId) {
            setViewModel((MainViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable MainViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only a whole-value change (BR._all) of field 0 or 1 marks its text view dirty.
        if (fieldId != BR._all || localFieldId < 0 || localFieldId > 1) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= localFieldId == 0 ? 0x1L : 0x2L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MainViewModel mainViewModel = viewModel;
        // 0xd: the status text, the view model or everything changed; 0xe: the same for the name.
        if ((dirtyFlags & 0xdL) != 0) {
            ObservableField<String> netStatusText = mainViewModel != null ? mainViewModel.netStatusText : null;
            updateRegistration(0, netStatusText);
            TextViewBindingAdapter.setText(this.mboundView1, netStatusText != null ? netStatusText.get() : null);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            ObservableField<String> deviceName = mainViewModel != null ? mainViewModel.deviceName : null;
            updateRegistration(1, deviceName);
            TextViewBindingAdapter.setText(this.mboundView2, deviceName != null ? deviceName.get() : null);
        }
    }
}
