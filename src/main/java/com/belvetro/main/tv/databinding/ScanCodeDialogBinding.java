package com.belvetro.main.tv.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the scan code dialog: the QR image, its card and the hint that closes it.
 */
public abstract class ScanCodeDialogBinding extends ViewDataBinding {
    @NonNull
    public final ImageView qrImage;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final TextView hintText;

    protected ScanCodeDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView qrImage
        , LinearLayout container
        , TextView hintText
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.qrImage = qrImage;
        this.container = container;
        this.hintText = hintText;
    }

}
