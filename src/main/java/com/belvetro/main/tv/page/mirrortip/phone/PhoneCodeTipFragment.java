/*
 * Shows the phone code page that PhoneTipFragment adds first, with a cast code and a download QR
 * image. createView fills a CodeTipViews holder, and initView depends on it. initView sets the
 * code text from MirrorManager when Wi-Fi is up, or a fixed sample code otherwise. It then picks
 * the QR image from the app's category meta-data.
 */
package com.belvetro.main.tv.page.mirrortip.phone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.pelnemex.baselib.tv.BaseFragment;
import com.pelnemex.baselib.tv.GlobalApplication;
import com.pelnemex.baselib.tv.mirrormanager.MirrorManager;
import com.pelnemex.baselib.tv.utils.ShowModeUtils;
import com.pelnemex.common.function.AppInfo;
import com.pelnemex.common.network.NetworkUtils2;
import com.belvetro.main.tv.DrawableResources;
import com.belvetro.main.tv.LayoutRes;
import com.belvetro.main.tv.StringRes;
import com.belvetro.main.tv.databinding.CodeTipBinding;

public class PhoneCodeTipFragment extends BaseFragment {

    private CodeTipViews tipViews;

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        tipViews = new CodeTipViews();
        if (!hasPortraitFeature() && ShowModeUtils.isDefaultShowMode()) {
            CodeTipBinding binding = DataBindingUtil.inflate(inflater, LayoutRes.tv_main_fragment_code_tip, container, false);
            tipViews.qrCodeImage = binding.qrCodeImage;
            tipViews.pinCodeText = binding.pinCodeText;
            tipViews.tipText = binding.tipText;
            return binding.getRoot();
        } else {
            CodeTipBinding binding = DataBindingUtil.inflate(inflater, LayoutRes.tv_main_fragment_code_tip, container, false);
            tipViews.qrCodeImage = binding.qrCodeImage;
            tipViews.tipText = binding.tipText;
            tipViews.pinCodeText = binding.pinCodeText;
            return binding.getRoot();
        }
    }

    @Override
    public void initView() {
        super.initView();
        if (NetworkUtils2.isWifiConnected(GlobalApplication.getAppContext())) {
            // The cast code fills both the code_mirror_tip_two format string and the large code
            // text.
            tipViews.tipText.setText(String.format(getString(StringRes.code_mirror_tip_two), MirrorManager.getInstance2().getCastCode2()));
            tipViews.pinCodeText.setText(MirrorManager.getInstance2().getCastCode2());
        } else {
            // Without Wi-Fi no cast code is available, so a fixed sample code is shown
            tipViews.tipText.setText(String.format(getString(StringRes.code_mirror_tip_two), ""));
            tipViews.pinCodeText.setText("123456");
        }

        // The download QR code depends on the distribution channel set in the app meta-data
        if ("huawei".equals(AppInfo.getMetaData(getContext(), "category"))) {
            tipViews.qrCodeImage.setImageResource(DrawableResources.ic_hw_download_qr_code);
        } else if ("xiaomi".equals(AppInfo.getMetaData(getContext(), "category"))) {
            tipViews.qrCodeImage.setImageResource(DrawableResources.ic_mi_download_qr_code);
        } else {
            // A category other than the two matched above, or no category at all, gets the default
            // QR image.
            tipViews.qrCodeImage.setImageResource(DrawableResources.ic_download_qr_code);
        }
    }
}
