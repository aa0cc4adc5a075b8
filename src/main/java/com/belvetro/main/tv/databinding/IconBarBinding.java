/*
 * Holds the three ImageView icons and netTestText of an icon bar layout as final references, each
 * assigned once when the binding is built.
 */
package com.belvetro.main.tv.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class IconBarBinding extends ViewDataBinding {
    @NonNull
    public final ImageView leftIcon;
    @NonNull
    public final ImageView centerIcon;
    @NonNull
    public final ImageView rightIcon;
    @NonNull
    public final TextView netTestText;

    /**
     * The three icons come first in left, center, right order, followed by the text view; a
     * subclass must pass them in that order.
     */
    protected IconBarBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView leftIcon,
                             ImageView centerIcon, ImageView rightIcon, TextView netTestText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.leftIcon = leftIcon;
        this.centerIcon = centerIcon;
        this.rightIcon = rightIcon;
        this.netTestText = netTestText;
    }
}
