/*
 * Abstract holder for a progress overlay: a title, a progress bar, a message line and the layout
 * that contains them, set once by a subclass through the protected constructor.
 */
package com.belvetro.main.tv.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ProgressBaseBinding extends ViewDataBinding {
    /**
     * Refers to the same view as loadingView, so hiding one hides the other.
     */
    @NonNull
    public final RelativeLayout root;
    @NonNull
    public final TextView title;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final TextView message;
    /**
     * The loading overlay as the players hide it once the media is prepared: the layout itself.
     */
    @NonNull
    public final RelativeLayout loadingView;

    protected ProgressBaseBinding(Object bindingComponent, View root, int localFieldCount, RelativeLayout progressLayout,
                                  TextView title, ProgressBar progressBar, TextView progressTips) {
        super(bindingComponent, root, localFieldCount);
        // progressLayout is stored twice, as root here and as loadingView below, and progressTips
        // is stored as message.
        this.root = progressLayout;
        this.title = title;
        this.progressBar = progressBar;
        this.message = progressTips;
        this.loadingView = progressLayout;
    }
}
