package com.belvetro.main.tv.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the cast mirror screen's bottom bar under their short names, in id order: l the mode
 * selector (ll_mode_selector), m the bar itself (the root, also held as rootLayout), n the
 * display-mode button (tv_suit), o the clarity button (tv_upgrade_HD), p the VIP mark (tv_vip) and
 * q the VIP mode hint (tv_vip_mode).
 */
public abstract class VipModeSelectorBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout l;

    @NonNull
    public final RelativeLayout m;

    @NonNull
    public final TextView n;

    @NonNull
    public final TextView o;

    @NonNull
    public final TextView p;

    @NonNull
    public final TextView q;

    @NonNull
    public final RelativeLayout rootLayout;

    protected VipModeSelectorBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout l
        , RelativeLayout m
        , TextView n
        , TextView o
        , TextView p
        , TextView q
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.l = l;
        this.m = m;
        this.n = n;
        this.o = o;
        this.p = p;
        this.q = q;
        this.rootLayout = m;
    }

}
