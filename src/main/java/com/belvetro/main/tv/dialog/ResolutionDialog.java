package com.belvetro.main.tv.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import com.blankj.utilcode.util.ShadowUtils;
import com.belvetro.main.tv.LayoutRes;
import com.belvetro.main.tv.ViewIds;
import com.belvetro.main.tv.bean.UnusedBeanOne;
import com.belvetro.main.tv.databinding.QualityBaseBinding;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * AirPlay resolution picker: 720P (low, 0) or 1080P (high, 1). The argument "resolution" marks the
 * current one; focus previews a choice and a click reports it to the listener and closes.
 */
public class ResolutionDialog extends DialogFragment {

    private ResolutionListener listener;
    private ResolutionViews views;

    View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                int resolution = v.getId() == ViewIds.tv_high ? 1 : 0;
                updateSelected(resolution);
            }
        }
    };

    private void setupViews() {
        ShadowUtils.apply(views.optionsLayout, new ShadowUtils.Config()
                .setShadowRadius(AutoSizeUtils.dp2px(getContext(), 8))
                .setShadowSize(AutoSizeUtils.dp2px(getContext(), 8)));

        Bundle bundle = getArguments();
        if (bundle != null) {
            int resolution = bundle.getInt("resolution");
            if (resolution == 1) {
                views.highOption.requestFocus();
            } else {
                views.lowOption.requestFocus();
            }
            updateSelected(resolution);
        }

        views.highOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSelected(1);
                if (listener != null) {
                    listener.onHighClicked(v);
                }
                dismiss();
            }
        });
        views.lowOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSelected(0);
                if (listener != null) {
                    listener.onLowClicked(v);
                }
                dismiss();
            }
        });
        views.highOption.setOnFocusChangeListener(focusChangeListener);
        views.lowOption.setOnFocusChangeListener(focusChangeListener);
    }

    /**
     * 1 selects and marks 1080P, any other value 720P.
     */
    private void updateSelected(int resolution) {
        boolean high = resolution == 1;
        views.highOption.setSelected(high);
        views.lowOption.setSelected(!high);
        views.highCheck.setVisibility(high ? View.VISIBLE : View.GONE);
        views.lowCheck.setVisibility(high ? View.GONE : View.VISIBLE);
    }

    private void configureWindow() {
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        EventBus.getDefault().register(this);
        views = new ResolutionViews();
        QualityBaseBinding binding = DataBindingUtil.inflate(inflater, LayoutRes.tv_main_airplay_resolution_dialog, container, false);
        views.highCheck = binding.highIcon;
        views.lowCheck = binding.lowIcon;
        views.optionsLayout = binding.container;
        views.highOption = binding.highText;
        views.lowOption = binding.lowText;
        setupViews();
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void setListener(ResolutionListener listener) {
        this.listener = listener;
    }

    /**
     * A cast starting closes the picker.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMirrorEvent(UnusedBeanOne event) {
        dismiss();
    }

    /**
     * Resolution selection listener, told just before the dialog closes.
     */
    public interface ResolutionListener {
        void onHighClicked(View v);

        void onLowClicked(View v);
    }
}
