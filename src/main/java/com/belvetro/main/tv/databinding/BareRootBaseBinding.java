package com.belvetro.main.tv.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Declares no views. Subclasses keep the root themselves.
 */
public abstract class BareRootBaseBinding extends ViewDataBinding {

    protected BareRootBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        ) {
        super(_bindingComponent, _root, _localFieldCount);
    }

}
