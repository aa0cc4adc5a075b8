/*
 * Abstract holder for the two options of a quality picker, each with an icon and a label, plus
 * their shared container. A subclass fills the public final fields through the protected
 * constructor.
 */
package com.belvetro.main.tv.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class QualityBaseBinding extends ViewDataBinding {
    @NonNull
    public final ImageView highIcon;
    @NonNull
    public final ImageView lowIcon;
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final TextView highText;
    @NonNull
    public final TextView lowText;

    /**
     * Stores the high views, the low views and the container exactly as given, after
     * ViewDataBinding gets the root.
     */
    protected QualityBaseBinding(Object bindingComponent, View root, int localFieldCount, ImageView highIcon, ImageView lowIcon, LinearLayout container, TextView highText, TextView lowText) {
        super(bindingComponent, root, localFieldCount);
        this.highIcon = highIcon;
        this.lowIcon = lowIcon;
        this.container = container;
        this.highText = highText;
        this.lowText = lowText;
    }
}
