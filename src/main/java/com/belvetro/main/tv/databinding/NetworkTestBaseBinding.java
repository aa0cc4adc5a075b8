/*
 * Abstract base that exposes the progress bar and the seven result text views of a network test
 * screen as public final fields, set once through the protected constructor. It also declares a
 * bindable view model field that subclasses read and write.
 */
package com.belvetro.main.tv.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.belvetro.main.tv.page.setting.nettest.NetworkTestViewModel;

public abstract class NetworkTestBaseBinding extends ViewDataBinding {

    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView status;
    @NonNull
    public final TextView latency;
    @NonNull
    public final TextView packetLoss;
    @NonNull
    public final TextView jitter;
    @NonNull
    public final TextView downloadSpeed;
    @NonNull
    public final TextView uploadSpeed;
    @Bindable
    protected NetworkTestViewModel mViewModel;


    /**
     * Each view is stored as passed, in parameter order, after ViewDataBinding has been given the
     * root and the number of observed fields.
     */
    protected NetworkTestBaseBinding(Object bindingComponent, View root, int localFieldCount, ProgressBar progressBar, TextView title,
                                     TextView status, TextView latency, TextView packetLoss, TextView jitter, TextView downloadSpeed, TextView uploadSpeed) {
        super(bindingComponent, root, localFieldCount);
        this.progressBar = progressBar;
        this.title = title;
        this.status = status;
        this.latency = latency;
        this.packetLoss = packetLoss;
        this.jitter = jitter;
        this.downloadSpeed = downloadSpeed;
        this.uploadSpeed = uploadSpeed;

    }
}
