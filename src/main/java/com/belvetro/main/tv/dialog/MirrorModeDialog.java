/*
 * Shows a full-screen dialog with two choices for picking a mirror mode. Mode 1 goes with
 * lowOption and onHardModeSelected, and any other mode goes with highOption and
 * onSoftModeSelected. onCreateView inflates the layout into a ResolutionViews holder and calls
 * setupViews, which sets the starting choice from the "mirrorMode" argument and wires clicks and
 * focus; onActivityCreated then sizes the window. Focus moves and clicks both call
 * updateSelectedMode and updateSelectedPanel, so the selected state and the check icons always
 * agree. A click reports to the listener and dismisses, and any UnusedBeanOne posted on the
 * default EventBus also dismisses it while it is registered.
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
import com.blankj.utilcode.util.ShadowUtils;
import com.belvetro.main.tv.ViewIds;
import com.belvetro.main.tv.LayoutRes;
import com.belvetro.main.tv.StringRes;
import com.belvetro.main.tv.bean.UnusedBeanOne;
import com.belvetro.main.tv.databinding.QualityBaseBinding;
import com.belvetro.main.tv.utils.DeviceUtils;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 投屏模式选择对话框
 * Handles mirror mode (soft/hard) selection
 */
public class MirrorModeDialog extends DialogFragment {

    /**
     * Optional; each click handler checks it for null, so without a listener a click only updates
     * the views and dismisses.
     */
    private MirrorModeListener listener;
    /**
     * Filled in onCreateView before setupViews runs; every other method here reads it and assumes
     * it is set.
     */
    private ResolutionViews views;

    /**
     * Focus only previews a mode and does not report or dismiss, and only gaining focus counts. A
     * focused view whose id is ViewIds.tv_low gives mode 1; any other focused view gives mode 0.
     */
    View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if (v.getId() == ViewIds.tv_low) {
                    updateSelectedPanel(1);
                    updateSelectedMode(1);
                } else {
                    updateSelectedPanel(0);
                    updateSelectedMode(0);
                }
            }
        }
    };

    private void setupViews() {
        views.lowOption.setText(StringRes.mirror_mode_hard);
        views.highOption.setText(StringRes.mirror_mode_soft);

        ShadowUtils.apply(views.optionsLayout, new ShadowUtils.Config()
                .setShadowRadius(AutoSizeUtils.dp2px(getContext(), 8))
                .setShadowSize(AutoSizeUtils.dp2px(getContext(), 8)));

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key reads as 0, and any value other than 1 is handled as 0, so highOption
            // is chosen. With no arguments at all, no option is focused or marked here.
            int mode = bundle.getInt("mirrorMode");
            if (mode == 1) {
                views.lowOption.requestFocus();
            } else {
                views.highOption.requestFocus();
            }
            // The focus listeners are attached only at the end of this method, so the requestFocus
            // above does not reach focusChangeListener; these two calls set the state directly.
            updateSelectedMode(mode);
            updateSelectedPanel(mode);
        }

        views.lowOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSelectedMode(1);
                updateSelectedPanel(1);
                if (listener != null) {
                    listener.onHardModeSelected(v);
                }
                // The listener is called before dismiss, so it runs while the dialog is still
                // showing.
                dismiss();
            }
        });

        views.highOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSelectedMode(0);
                updateSelectedPanel(0);
                if (listener != null) {
                    listener.onSoftModeSelected(v);
                }
                dismiss();
            }
        });

        views.lowOption.setOnFocusChangeListener(focusChangeListener);
        views.highOption.setOnFocusChangeListener(focusChangeListener);
    }

    private void configureWindow() {
        // A full-screen window with a transparent background and no decor
        // padding means only the layout's own panel shows, centered.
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

    /**
     * Marks exactly one option as selected: lowOption for mode 1 and highOption for every other
     * value, so mode 2 selects highOption.
     */
    public void updateSelectedMode(int mode) {
        if (mode == 1) {
            views.lowOption.setSelected(true);
            views.highOption.setSelected(false);
        } else {
            views.lowOption.setSelected(false);
            views.highOption.setSelected(true);
        }
    }

    /**
     * Shows the check icon of the chosen option and hides the other with GONE, which also removes
     * it from layout; uses the same mode mapping as updateSelectedMode.
     */
    public void updateSelectedPanel(int mode) {
        if (mode == 1) {
            views.lowCheck.setVisibility(View.VISIBLE);
            views.highCheck.setVisibility(View.GONE);
        } else {
            views.lowCheck.setVisibility(View.GONE);
            views.highCheck.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle takes effect only if called before the dialog is created, which is why it is in
        // onCreate; the fullscreen no-title theme covers the screen without a title bar.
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
        // Registered each time the view is created and unregistered in onDestroy, so onMirrorEvent
        // can dismiss the dialog in between.
        EventBus.getDefault().register(this);

        views = new ResolutionViews();
        View rootView;
        // Both branches bind the same layout into the same fields, so views is complete either way
        // before setupViews reads it.
        if (!DeviceUtils.isPhoneDevice(getContext()) && ShowModeUtils.isDefaultShowMode()) {
            QualityBaseBinding binding = DataBindingUtil.inflate(inflater, LayoutRes.tv_main_airplay_resolution_dialog, container, false);
            rootView = binding.getRoot();
            views.highCheck = binding.highIcon;
            views.lowCheck = binding.lowIcon;
            views.optionsLayout = binding.container;
            views.highOption = binding.highText;
            views.lowOption = binding.lowText;
        } else {
            QualityBaseBinding binding = DataBindingUtil.inflate(inflater, LayoutRes.tv_main_airplay_resolution_dialog, container, false);
            rootView = binding.getRoot();
            views.highCheck = binding.highIcon;
            views.lowCheck = binding.lowIcon;
            views.optionsLayout = binding.container;
            views.highOption = binding.highText;
            views.lowOption = binding.lowText;
        }

        setupViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void setListener(MirrorModeListener listener) {
        this.listener = listener;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMirrorEvent(UnusedBeanOne event) {
        dismiss();
    }

    /**
     * Mirror mode selection listener
     */
    public interface MirrorModeListener {
        /**
         * Called by a click on highOption.
         */
        void onSoftModeSelected(View v);
        /**
         * Called by a click on lowOption.
         */
        void onHardModeSelected(View v);
    }
}
