package com.belvetro.main.tv.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Header of the phone tip page: back and search switch the child pages held in fl_content.
 */
public abstract class PhoneTipBinding extends ViewDataBinding {
    @NonNull
    public final RelativeLayout backLayout;

    @NonNull
    public final RelativeLayout searchLayout;

    @NonNull
    public final LinearLayout connectLayout;

    @NonNull
    public final TextView actionText;

    @NonNull
    public final TextView titleText;

    protected PhoneTipBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RelativeLayout backLayout
        , RelativeLayout searchLayout
        , LinearLayout connectLayout
        , TextView actionText
        , TextView titleText
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backLayout = backLayout;
        this.searchLayout = searchLayout;
        this.connectLayout = connectLayout;
        this.actionText = actionText;
        this.titleText = titleText;
    }

}
