/*
 * Shows a full-screen privacy-and-terms dialog that back presses and outside touches cannot
 * cancel, so it stays until code dismisses it. onCreateView binds the layout into a PolicyViews
 * holder, then setupButtons wires the agree and decline buttons to the PolicyListener and the two
 * links to separate web activities. onActivityCreated later makes the window transparent and
 * full-screen. Neither button dismisses the dialog here; each only reports the click.
 */
package com.belvetro.main.tv.dialog;

import android.content.Intent;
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

import com.pelnemex.baselib.tv.utils.ShowModeUtils;
import com.belvetro.main.tv.LayoutRes;
import com.belvetro.main.tv.databinding.TextBlockBinding;
import com.belvetro.main.tv.page.web.WebViewPrivacyActivity;
import com.belvetro.main.tv.page.web.WebViewTermsActivity;
import com.belvetro.main.tv.utils.DeviceUtils;

/**
 * 隐私政策对话框
 * Displays privacy policy and terms acceptance dialog
 */
public class PolicyDialog extends DialogFragment {

    /**
     * May be null, in which case agree and decline clicks do nothing.
     */
    private PolicyListener listener;
    private PolicyViews views;

    private void setupButtons() {
        views.declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDecline(v);
                }
            }
        });

        views.agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAgree(v);
                }
            }
        });

        // Agree starts focused and drawn as pressed, making it the default action; the other
        // controls drop focus so only agree holds it.
        views.agreeButton.requestFocus();
        views.agreeButton.setPressed(true);
        views.declineButton.clearFocus();
        views.privacyLink.clearFocus();
        views.termsLink.clearFocus();

        views.privacyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the privacy page over the dialog; the dialog is not dismissed, so it is
                // still there when the user comes back.
                Intent intent = new Intent(getContext(), WebViewPrivacyActivity.class);
                startActivity(intent);
            }
        });

        views.termsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), WebViewTermsActivity.class);
                startActivity(intent);
            }
        });
    }

    private void configureWindow() {
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // MATCH_PARENT in both directions, so the window fills the screen.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the dialog is built, which is why it is in onCreate.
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
        views = new PolicyViews();

        View rootView;
        // Both branches bind the same layout into the same fields, so the holder is complete
        // whichever branch runs.
        if (!DeviceUtils.isPhoneDevice(getContext()) && ShowModeUtils.isDefaultShowMode()) {
            TextBlockBinding binding = DataBindingUtil.inflate(inflater, LayoutRes.home_fragment_policy_dialog, container, false);
            rootView = binding.getRoot();
            views.agreeButton = binding.firstText;
            views.declineButton = binding.thirdText;
            views.privacyLink = binding.fourthText;
            views.termsLink = binding.fifthText;
        } else {
            TextBlockBinding binding = DataBindingUtil.inflate(inflater, LayoutRes.home_fragment_policy_dialog, container, false);
            rootView = binding.getRoot();
            views.agreeButton = binding.firstText;
            views.declineButton = binding.thirdText;
            views.privacyLink = binding.fourthText;
            views.termsLink = binding.fifthText;
        }

        setupButtons();

        // Turning off cancel on both the dialog and the fragment keeps back presses and outside
        // touches from closing it; DialogFragment applies the fragment flag to its dialog when
        // shown.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        setCancelable(false);

        return rootView;
    }

    public void setListener(PolicyListener listener) {
        this.listener = listener;
    }

    /**
     * Policy dialog listener for agree/decline actions
     */
    public interface PolicyListener {
        /**
         * Called for each agree click; this class does not close the dialog afterwards.
         */
        void onAgree(View v);
        /**
         * Called for each decline click; the dialog stays open here as well.
         */
        void onDecline(View v);
    }
}
