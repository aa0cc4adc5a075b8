/*
 * Holds the views of a title bar layout: the title layout and its text, left and right layouts
 * with their icons, a content frame and netTestText. All are final and assigned once in the
 * constructor. TitleBarBindingImpl builds it from nine mapped slots with no observable data, so
 * code uses these fields only for direct view access.
 */
package com.belvetro.main.tv.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class TitleBarBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout contentLayout;
    @NonNull
    public final ImageView leftIcon;
    @NonNull
    public final ImageView rightIcon;
    @NonNull
    public final RelativeLayout leftLayout;
    @NonNull
    public final RelativeLayout rightLayout;
    @NonNull
    public final LinearLayout titleLayout;
    @NonNull
    public final TextView netTestText;
    @NonNull
    public final TextView titleText;

    /**
     * Parameters are stored by position; TitleBarBindingImpl passes its slots 5, 4, 7, 3, 6, 1, 8
     * and 2 for these eight views, in that order.
     */
    protected TitleBarBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout contentLayout,
                              ImageView leftIcon, ImageView rightIcon, RelativeLayout leftLayout,
                              RelativeLayout rightLayout, LinearLayout titleLayout, TextView netTestText,
                              TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contentLayout = contentLayout;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.leftLayout = leftLayout;
        this.rightLayout = rightLayout;
        this.titleLayout = titleLayout;
        this.netTestText = netTestText;
        this.titleText = titleText;
    }
}
