package com.belvetro.main.tv.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Title bar of a page whose content is a child fragment in fl_content.
 */
public abstract class FrameContentBaseBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout titleLayout;

    @NonNull
    public final TextView titleText;

    protected FrameContentBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout titleLayout
        , TextView titleText
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleLayout = titleLayout;
        this.titleText = titleText;
    }

}
