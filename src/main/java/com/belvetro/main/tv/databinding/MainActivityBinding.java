package com.belvetro.main.tv.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.belvetro.main.tv.page.main.MainViewModel;

/**
 * Base of the main screen's bindings: both bind the network status and the device name of
 * MainViewModel.
 */
public abstract class MainActivityBinding extends ViewDataBinding {
    @Bindable
    protected MainViewModel viewModel;

    protected MainActivityBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setViewModel(@Nullable MainViewModel viewModel);

    @Nullable
    public MainViewModel getViewModel() {
        return viewModel;
    }
}
