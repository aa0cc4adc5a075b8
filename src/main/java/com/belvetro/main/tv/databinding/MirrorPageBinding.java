package com.belvetro.main.tv.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.belvetro.main.tv.MirrorGrideView;

/**
 * View holder for the mirror page. Its fields are final and fixed for the binding's life.
 */
public abstract class MirrorPageBinding extends ViewDataBinding {
    @NonNull
    public final VipModeSelectorBinding modeSelector;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final MirrorGrideView mirrorGridView;
    @NonNull
    public final RelativeLayout overlayLayout;

    /**
     * The nested binding comes first and is handed in ready-made, alongside the plain views.
     */
    protected MirrorPageBinding(Object _bindingComponent, View _root, int _localFieldCount, VipModeSelectorBinding modeSelector,
                                LinearLayout contentLayout, MirrorGrideView mirrorGridView, RelativeLayout overlayLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.modeSelector = modeSelector;
        this.contentLayout = contentLayout;
        this.mirrorGridView = mirrorGridView;
        this.overlayLayout = overlayLayout;
    }
}
