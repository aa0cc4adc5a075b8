package com.belvetro.main.tv.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.belvetro.main.tv.page.setting.normal.NormalSettingViewModel;

/**
 * Views of the normal settings page: one row a setting, the restore tip, and the two texts bound
 * to the view model's device name and resolution.
 */
public abstract class NormalSettingBinding extends ViewDataBinding {
    @NonNull
    public final ImageView rightIcon;

    @NonNull
    public final RelativeLayout deviceNameItem;

    @NonNull
    public final LinearLayout castModeItem;

    @NonNull
    public final LinearLayout screenItem;

    @NonNull
    public final LinearLayout restoreItem;

    @NonNull
    public final LinearLayout resolutionItem;

    @NonNull
    public final TextView tvDeviceName;

    @NonNull
    public final TextView nameDescText;

    @NonNull
    public final TextView tvResolution;

    @NonNull
    public final TextView restoreTip;

    @Bindable
    protected NormalSettingViewModel mViewModel;

    protected NormalSettingBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView rightIcon
        , RelativeLayout deviceNameItem
        , LinearLayout castModeItem
        , LinearLayout screenItem
        , LinearLayout restoreItem
        , LinearLayout resolutionItem
        , TextView tvDeviceName
        , TextView nameDescText
        , TextView tvResolution
        , TextView restoreTip
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rightIcon = rightIcon;
        this.deviceNameItem = deviceNameItem;
        this.castModeItem = castModeItem;
        this.screenItem = screenItem;
        this.restoreItem = restoreItem;
        this.resolutionItem = resolutionItem;
        this.tvDeviceName = tvDeviceName;
        this.nameDescText = nameDescText;
        this.tvResolution = tvResolution;
        this.restoreTip = restoreTip;
    }

    public abstract void setViewModel(@Nullable NormalSettingViewModel viewModel);

    @Nullable
    public NormalSettingViewModel getViewModel() {
        return mViewModel;
    }
}
