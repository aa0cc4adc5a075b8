package com.belvetro.main.tv.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import com.pelnemex.baselib.tv.mirrormanager.MirrorManager;
import com.blankj.utilcode.util.ShadowUtils;
import com.belvetro.main.tv.LayoutRes;
import com.belvetro.main.tv.bean.UnusedBeanOne;
import com.belvetro.main.tv.databinding.TextColumnsBinding;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the cast code one digit a box, for a sender to type in. The button closes it, and so does
 * a cast starting.
 */
public class MirrorCodeDialog extends DialogFragment {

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
        TextColumnsBinding binding = DataBindingUtil.inflate(inflater, LayoutRes.tv_main_mirror_code_dialog, container, false);
        ShadowUtils.apply(binding.container, new ShadowUtils.Config()
                .setShadowRadius(AutoSizeUtils.dp2px(getContext(), 8))
                .setShadowSize(AutoSizeUtils.dp2px(getContext(), 8)));
        // label1 is the button; label2 to label7 hold the six digits.
        String code = MirrorManager.getInstance().getCastCode2();
        TextView[] digits = {binding.label2, binding.label3, binding.label4, binding.label5, binding.label6, binding.label7};
        for (int i = 0; i < digits.length; i++) {
            digits[i].setText(code != null && i < code.length() ? String.valueOf(code.charAt(i)) : "");
        }
        binding.label1.requestFocus();
        binding.label1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return binding.getRoot();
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
