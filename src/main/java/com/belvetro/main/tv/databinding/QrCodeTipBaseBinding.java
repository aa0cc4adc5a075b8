/*
 * Holds final references to a QR-code tip layout: the code image, two more icons, a title row with
 * its text, and a tip text. The protected constructor assigns them once, and QrCodeTipViewBinding
 * calls it after locating the views.
 */
package com.belvetro.main.tv.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class QrCodeTipBaseBinding extends ViewDataBinding {

    @NonNull
    public final ImageView qrCodeImage;

    @NonNull
    public final ImageView sameWifiIcon;

    @NonNull
    public final ImageView choseIcon;

    @NonNull
    public final LinearLayout titleLayout;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView tipText;

    /**
     * Arguments bind by position, and all but titleLayout share a type with another argument, so a
     * swapped pair compiles and silently fills the wrong field.
     */
    protected QrCodeTipBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView qrCodeImage
        , ImageView sameWifiIcon
        , ImageView choseIcon
        , LinearLayout titleLayout
        , TextView titleText
        , TextView tipText
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.qrCodeImage = qrCodeImage;
        this.sameWifiIcon = sameWifiIcon;
        this.choseIcon = choseIcon;
        this.titleLayout = titleLayout;
        this.titleText = titleText;
        this.tipText = tipText;
    }

}
