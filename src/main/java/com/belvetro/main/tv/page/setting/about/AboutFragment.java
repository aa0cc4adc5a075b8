/*
 * Shows the about page: device id, feedback, contact, update check and, for Chinese locales, terms
 * and privacy rows. i() wires each row's click and a shared focus listener, sets row visibility
 * and puts initial focus on contact us. The focus listener remembers the last focused row so
 * onResume and onHiddenChanged can restore it. Feedback and update clicks are passed to m.
 */
package com.belvetro.main.tv.page.setting.about;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.pelnemex.baselib.tv.AppSession;
import com.pelnemex.baselib.tv.arouter.RouterHelper;
import com.pelnemex.common.TimeUtil;
import com.pelnemex.wxcastcommonlib.utils.DeviceUtil;
import com.belvetro.main.tv.LayoutRes;
import com.belvetro.main.tv.Mode;
import com.belvetro.main.tv.StringRes;
import com.belvetro.main.tv.databinding.AboutPageBinding;
import com.belvetro.main.tv.dialog.ContactEmailDialog;
import com.belvetro.main.tv.dialog.ContactUsDialog;

import me.goldze.mvvmhabit.base.b;

/**
 * 关于页
 * */
public class AboutFragment extends b<AboutPageBinding, AboutViewModel> {

    @Override
    public void i() {
        super.i();
        l.reportLogLayout.setOnClickListener((v) -> {
            this.onFeedbackClick(v);
        });
        l.contactUsLayout.setOnClickListener((v) -> {
            this.onContactUsClick(v);
        });
        l.checkUpdateLayout.setOnClickListener((v) -> {
            this.onUpdateClick(v);
        });
        l.termsLayout.setOnClickListener((v) -> {
            this.onTermsClick(v);
        });
        l.policyLayout.setOnClickListener((v) -> {
            this.onPrivacyClick(v);
        });
        l.reportLogLayout.setOnFocusChangeListener(focusListener);
        l.contactUsLayout.setOnFocusChangeListener(focusListener);
        l.checkUpdateLayout.setOnFocusChangeListener(focusListener);
        l.termsLayout.setOnFocusChangeListener(focusListener);
        l.policyLayout.setOnFocusChangeListener(focusListener);
        // Text is a fixed label string followed by the device id from DeviceUtil.
        String deviceId = getString(StringRes.key_deviceId) + DeviceUtil.getNewDeviceId(this.getContext());
        l.deviceIdText.setText(deviceId);
        // The update row is hidden only for one specific AppSession.token value and shown for any
        // other.
        if (AppSession.token.equals("xiaomi")) {
            l.checkUpdateLayout.setVisibility(View.GONE);
        } else {
            l.checkUpdateLayout.setVisibility(View.VISIBLE);
        }
        // Terms and policy rows appear only when TimeUtil.isChineseLocale() is true.
        if (!TimeUtil.isChineseLocale()) {
            l.policyLayout.setVisibility(View.GONE);
            l.termsLayout.setVisibility(View.GONE);
        } else {
            l.policyLayout.setVisibility(View.VISIBLE);
            l.termsLayout.setVisibility(View.VISIBLE);
        }
        l.contactUsLayout.requestFocus();
    }



    /**
     * Null until a row gains focus; both restore paths check for null.
     */
    private View focusedView;

    /**
     * Focused rows scale to 1.1 on both axes and back to 1.0 when focus leaves.
     */
    View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                focusedView = v;
                ViewCompat.animate(v)
                        .scaleX(1.1f)
                        .scaleY(1.1f)
                        .translationZ(1)
                        .start();
            } else {
                ViewCompat.animate(v)
                        .scaleX(1.0f)
                        .scaleY(1.0f)
                        .translationZ(1)
                        .start();
            }
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (focusedView != null) focusedView.requestFocus();
        }
    }

    @Override
    public void onResume() {
        if (focusedView != null) focusedView.requestFocus();
        super.onResume();

    }

    /**
     * Only the exact tag zh_CN gets the contact dialog; any other tag, including other Chinese
     * ones, gets the email dialog, each shown under its own fragment tag.
     */
    private void onContactUsClick(View v) {
        if ("zh_CN".equals(TimeUtil.getLocaleTag())) {
            ContactUsDialog dialogFragment = new ContactUsDialog();
            dialogFragment.show(getChildFragmentManager(), "contactUsFragmentDialog");
        } else {
            ContactEmailDialog dialogFragment = new ContactEmailDialog();
            dialogFragment.show(getChildFragmentManager(), "contactUsSmsFragmentDialog");
        }
    }

    /**
     * Terms and privacy only route to fixed paths through RouterHelper, so they need no instance
     * state.
     */
    private static void onTermsClick(View v) {
        RouterHelper.navigate("/main/webViewTerms");
    }

    private static void onPrivacyClick(View v) {
        RouterHelper.navigate("/main/webViewPrivacy");
    }

    private void onFeedbackClick(View v) {
        m.onFeedbackClick();
    }

    private void onUpdateClick(View v) {
        m.checkUpdate();
    }

    @Override
    public int f() {
        return Mode.THIRD;
    }

    @Override
    public int c(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutRes.tv_main_fragment_about;
    }
}
