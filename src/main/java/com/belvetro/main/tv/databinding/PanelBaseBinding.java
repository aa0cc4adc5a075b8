/*
 * Abstract holder for a panel with two icons, their container, a square layout, a relative layout
 * and two text lines. A concrete subclass looks the views up and passes them to the protected
 * constructor, the only place these public final fields are set.
 */
package com.belvetro.main.tv.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.pelnemex.baselib.tv.widget.SquareLayout;

/**
 * Has no bindable state; a subclass decides how many fields it observes through localFieldCount.
 */
public abstract class PanelBaseBinding extends ViewDataBinding {
    @NonNull
    public final ImageView leftIcon;
    @NonNull
    public final ImageView rightIcon;
    @NonNull
    public final LinearLayout iconContainer;
    @NonNull
    public final SquareLayout squareLayout;
    @NonNull
    public final RelativeLayout relativeLayout;
    @NonNull
    public final TextView firstText;
    @NonNull
    public final TextView secondText;

    /**
     * Keeps each reference exactly as given, with no null check, after passing bindingComponent,
     * root and localFieldCount to ViewDataBinding.
     */
    protected PanelBaseBinding(Object bindingComponent, View root, int localFieldCount, ImageView leftIcon, ImageView rightIcon,
                               LinearLayout iconContainer, SquareLayout squareLayout, RelativeLayout relativeLayout, TextView firstText, TextView secondText) {
        super(bindingComponent, root, localFieldCount);
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.iconContainer = iconContainer;
        this.squareLayout = squareLayout;
        this.relativeLayout = relativeLayout;
        this.firstText = firstText;
        this.secondText = secondText;
    }
}
