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

import com.pelnemex.baselib.tv.utils.SettingManager;
import com.belvetro.main.tv.LayoutRes;
import com.belvetro.main.tv.databinding.InputBaseBinding;

/**
 * Rename dialog: the field starts with the current device name; confirming hands the trimmed
 * text to the listener and closes.
 */
public class DeviceNameDialog extends DialogFragment {

    private DeviceNameListener listener;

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
        final InputBaseBinding binding = DataBindingUtil.inflate(inflater, LayoutRes.tv_device_name_dialog, container, false);
        String name = SettingManager.getInstance().getDeviceName();
        binding.inputField.setText(name);
        binding.inputField.setSelection(binding.inputField.getText().length());
        binding.inputField.requestFocus();
        binding.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNameConfirmed(binding.inputField.getText().toString().trim());
                }
                dismiss();
            }
        });
        return binding.getRoot();
    }

    public void setListener(DeviceNameListener listener) {
        this.listener = listener;
    }

    /**
     * Told the name the user confirmed, which may be empty or unchanged.
     */
    public interface DeviceNameListener {
        void onNameConfirmed(String name);
    }
}
