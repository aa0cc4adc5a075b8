package com.belvetro.main.tv.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of an image-and-text tip page. titleText is the tip line (tv_tip) and headerText the page
 * title (tv_title).
 */
public abstract class ImageTextBaseBinding extends ViewDataBinding {
    @NonNull
    public final ImageView choseIcon;

    @NonNull
    public final ImageView qrCodeImage;

    @NonNull
    public final ImageView sameWifiIcon;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView headerText;

    protected ImageTextBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView choseIcon
        , ImageView qrCodeImage
        , ImageView sameWifiIcon
        , LinearLayout contentLayout
        , TextView titleText
        , TextView headerText
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.choseIcon = choseIcon;
        this.qrCodeImage = qrCodeImage;
        this.sameWifiIcon = sameWifiIcon;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.headerText = headerText;
    }

}
