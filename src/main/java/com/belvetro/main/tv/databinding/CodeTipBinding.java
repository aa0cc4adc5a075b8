package com.belvetro.main.tv.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the phone code tip page: the download QR image, the cast code and the tip line.
 */
public abstract class CodeTipBinding extends ViewDataBinding {
    @NonNull
    public final ImageView qrCodeImage;

    @NonNull
    public final TextView pinCodeText;

    @NonNull
    public final TextView tipText;

    protected CodeTipBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView qrCodeImage
        , TextView pinCodeText
        , TextView tipText
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.qrCodeImage = qrCodeImage;
        this.pinCodeText = pinCodeText;
        this.tipText = tipText;
    }

}
