/*
 * Shows the search page of the phone tip: the device name to look for and a download QR image.
 * createView fills a SearchTipViews holder and registers on the default EventBus. initView sets
 * the name text from SettingManager and the QR image from the category meta-data. Device-name
 * events rebuild the text only while the page is started, because onStop unregisters and onStart
 * registers again.
 */
package com.belvetro.main.tv.page.mirrortip.phone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.pelnemex.baselib.tv.BaseFragment;
import com.pelnemex.baselib.tv.utils.SettingManager;
import com.pelnemex.baselib.tv.utils.ShowModeUtils;
import com.pelnemex.common.function.AppInfo;
import com.belvetro.main.tv.DrawableResources;
import com.belvetro.main.tv.LayoutRes;
import com.belvetro.main.tv.StringRes;
import com.belvetro.main.tv.databinding.IconBarBinding;
import com.belvetro.main.tv.eventbus.EventMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhoneSearchTipFragment extends BaseFragment {

    private SearchTipViews tipViews;

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        tipViews = new SearchTipViews();
        // Registering here covers the first show; the isRegistered check in onStart then avoids a
        // second register call, which greenrobot EventBus rejects with an exception.
        EventBus.getDefault().register(this);
        if (!hasPortraitFeature() && ShowModeUtils.isDefaultShowMode()) {
            IconBarBinding binding = DataBindingUtil.inflate(inflater, LayoutRes.tv_main_fragment_search_tip, container, false);
            tipViews.qrCodeImage = binding.centerIcon;
            tipViews.tipText = binding.netTestText;
            return binding.getRoot();
        } else {
            IconBarBinding binding = DataBindingUtil.inflate(inflater, LayoutRes.tv_main_fragment_search_tip, container, false);
            tipViews.qrCodeImage = binding.centerIcon;
            tipViews.tipText = binding.netTestText;
            return binding.getRoot();
        }
    }

    @Override
    public void initView() {
        super.initView();
        // The name goes in square brackets after a fixed prefix; for a name Den the argument ends
        // in [Den].
        tipViews.tipText.setText(String.format(getString(StringRes.search_mirror_tip_two), "LetsView[" + SettingManager.getInstance().getDeviceName() + "]"));
        // The download QR code depends on the distribution channel set in the app meta-data
        if ("huawei".equals(AppInfo.getMetaData(getContext(), "category"))) {
            tipViews.qrCodeImage.setImageResource(DrawableResources.ic_hw_download_qr_code);
        } else if ("xiaomi".equals(AppInfo.getMetaData(getContext(), "category"))) {
            tipViews.qrCodeImage.setImageResource(DrawableResources.ic_mi_download_qr_code);
        } else {
            tipViews.qrCodeImage.setImageResource(DrawableResources.ic_download_qr_code);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceNameEvent(EventMessage eventMessage) {
        String name = "LetsView[" + eventMessage.getMessage() + "]";
        tipViews.tipText.setText(String.format(getString(StringRes.search_mirror_tip_two), name));
    }


    @Override
    public void onStart() {
        super.onStart();
        // onStop unregisters, and a page shown again after its activity stopped gets no new view.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // After this the page misses name events until onStart registers it again, so the text
        // keeps the last name it received.
        EventBus.getDefault().unregister(this);
    }
}
