/*
 * Shows a tip page whose text names this device, using the saved device name at first and any
 * later device-name events from the default EventBus. createView inflates the layout, fills a
 * DlnaVideoTipViews holder and registers on the bus. initView relies on those holder fields, so it
 * must run after createView. Registration is dropped in onStop and restored in onStart, so name
 * events reach the page only while it is started.
 */
package com.belvetro.main.tv.page.mirrortip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.pelnemex.baselib.tv.BaseFragment;
import com.pelnemex.baselib.tv.utils.ShowModeUtils;
import com.pelnemex.baselib.tv.utils.SettingManager;
import com.belvetro.main.tv.LayoutRes;
import com.belvetro.main.tv.StringRes;
import com.belvetro.main.tv.bean.IntValueHolder;
import com.belvetro.main.tv.databinding.ImageTextBaseBinding;
import com.belvetro.main.tv.eventbus.EventMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DlnaVideoTipFragment extends BaseFragment {

    private DlnaVideoTipListener listener;

    private DlnaVideoTipViews tipViews;

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        tipViews = new DlnaVideoTipViews();
        if (!hasPortraitFeature() && ShowModeUtils.isDefaultShowMode()) {
            ImageTextBaseBinding binding = DataBindingUtil.inflate(inflater, LayoutRes.tv_main_fragment_dlna_video_tip, container, false);
            tipViews.contentLayout = binding.contentLayout;
            tipViews.tipText = binding.titleText;
            return binding.getRoot();
        } else {
            ImageTextBaseBinding binding = DataBindingUtil.inflate(inflater, LayoutRes.tv_main_fragment_dlna_video_tip, container, false);
            tipViews.contentLayout = binding.contentLayout;
            tipViews.tipText = binding.titleText;
            return binding.getRoot();
        }
    }

    @Override
    public void initView() {
        super.initView();
        tipViews.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts an IntValueHolder carrying 7 to any subscriber on the default bus; this
                // page does not handle it itself.
                EventBus.getDefault().post(new IntValueHolder(7));
            }
        });
        // The device name goes in square brackets after a fixed prefix and fills the
        // dlna_tip_three format string; for a name Den the argument ends in [Den].
        tipViews.tipText.setText(String.format(getString(StringRes.dlna_tip_three), "LetsView[" + SettingManager.getInstance().getDeviceName() + "]"));
        // Marks the content layout pressed so it shows its pressed look without any key or touch.
        tipViews.contentLayout.setPressed(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceNameEvent(EventMessage eventMessage) {
        String name = "LetsView[" + eventMessage.getMessage() + "]";
        tipViews.tipText.setText(String.format(getString(StringRes.dlna_tip_three), name));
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
        // From here until onStart the page gets no name events, so its text keeps the last name it
        // received.
        EventBus.getDefault().unregister(this);
    }

    public void setListener(DlnaVideoTipListener listener) {
        this.listener = listener;
    }

    public interface DlnaVideoTipListener {

    }

}
