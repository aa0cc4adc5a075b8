package com.belvetro.main.tv.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the home page with icons: the rows, the QR image and the cast code.
 */
public abstract class TvHomeIconsBaseBinding extends ViewDataBinding {
    @NonNull
    public final ImageView qrCodeImage;

    @NonNull
    public final ImageView videoAppIcon;

    @NonNull
    public final LinearLayout pcMirrorLayout;

    @NonNull
    public final LinearLayout phoneMirrorLayout;

    @NonNull
    public final LinearLayout qrCodeLayout;

    @NonNull
    public final LinearLayout settingLayout;

    @NonNull
    public final RelativeLayout deviceCodeLayout;

    @NonNull
    public final LinearLayout videoAppLayout;

    @NonNull
    public final TextView codeText;

    protected TvHomeIconsBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView qrCodeImage
        , ImageView videoAppIcon
        , LinearLayout pcMirrorLayout
        , LinearLayout phoneMirrorLayout
        , LinearLayout qrCodeLayout
        , LinearLayout settingLayout
        , RelativeLayout deviceCodeLayout
        , LinearLayout videoAppLayout
        , TextView codeText
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.qrCodeImage = qrCodeImage;
        this.videoAppIcon = videoAppIcon;
        this.pcMirrorLayout = pcMirrorLayout;
        this.phoneMirrorLayout = phoneMirrorLayout;
        this.qrCodeLayout = qrCodeLayout;
        this.settingLayout = settingLayout;
        this.deviceCodeLayout = deviceCodeLayout;
        this.videoAppLayout = videoAppLayout;
        this.codeText = codeText;
    }

}
