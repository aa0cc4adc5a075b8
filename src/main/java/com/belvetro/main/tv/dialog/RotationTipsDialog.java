/*
 * Shows a full-screen tip card with two buttons; each records a behaviour event through WxBehavior
 * and then dismisses the dialog. onCreateView registers on the default EventBus, binds the layout
 * into a RotationTipsViews holder and calls setupButtons; onActivityCreated then sizes the window.
 * The dialog also closes when an UnusedBeanOne is posted, and it unregisters in onDestroy. It
 * takes no listener, so callers are not told which button was pressed.
 */
package com.belvetro.main.tv.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import com.pelnemex.baselib.tv.utils.ShowModeUtils;
import com.pelnemex.wxbehavior.WxBehavior;
import com.blankj.utilcode.util.ShadowUtils;
import com.belvetro.main.tv.LayoutRes;
import com.belvetro.main.tv.bean.UnusedBeanOne;
import com.belvetro.main.tv.databinding.RotationDialogBinding;
import com.belvetro.main.tv.utils.DeviceUtils;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 屏幕旋转提示对话框
 * Displays tips about screen rotation for mirroring
 */
public class RotationTipsDialog extends DialogFragment {

    private RotationTipsViews views;

    private void setupButtons() {
        // The shadow radius and size are both 8 dp converted to pixels for the current screen,
        // drawn around the card container.
        ShadowUtils.apply(views.container, new ShadowUtils.Config()
                .setShadowRadius(AutoSizeUtils.dp2px(getContext(), 8))
                .setShadowSize(AutoSizeUtils.dp2px(getContext(), 8)));

        // knowButton is drawn pressed from the start as the default highlight.
        views.knowButton.setPressed(true);

        views.knowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WxBehavior.getInstance().recordEvent("Click_PortraitTips_Know");
                dismiss();
            }
        });

        views.urgentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pressed look moves from knowButton to urgentButton before the event is
                // recorded and the dialog closes.
                views.knowButton.setPressed(false);
                views.urgentButton.setPressed(true);
                WxBehavior.getInstance().recordEvent("Click_PortraitTips_Urgent");
                dismiss();
            }
        });
    }

    private void configureWindow() {
        // A transparent, full-screen window lets the layout draw its own
        // centered card.
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics d = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(d);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only works before the dialog is created, which is why it is in onCreate.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        configureWindow();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Paired with unregister in onDestroy; while registered, onMirrorEvent can close the
        // dialog.
        EventBus.getDefault().register(this);

        views = new RotationTipsViews();

        View rootView;
        // Both branches inflate the same layout into the same fields, so the holder is complete
        // either way.
        if (!DeviceUtils.isPhoneDevice(getContext()) && ShowModeUtils.isDefaultShowMode()) {
            RotationDialogBinding binding = DataBindingUtil.inflate(inflater, LayoutRes.tv_main_rotation_dialog_new, container, false);
            rootView = binding.getRoot();
            views.container = binding.container;
            views.knowButton = binding.knowButton;
            views.urgentButton = binding.urgentButton;
        } else {
            RotationDialogBinding binding = DataBindingUtil.inflate(inflater, LayoutRes.tv_main_rotation_dialog_new, container, false);
            rootView = binding.getRoot();
            views.container = binding.container;
            views.knowButton = binding.knowButton;
            views.urgentButton = binding.urgentButton;
        }

        setupButtons();
        return rootView;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMirrorEvent(UnusedBeanOne event) {
        dismiss();
    }
}
