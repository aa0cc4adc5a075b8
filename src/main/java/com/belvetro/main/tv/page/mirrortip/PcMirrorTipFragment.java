/*
 * Shows a tip page for casting from a computer, with a cast code from MirrorManager when Wi-Fi is
 * up and a fixed sample code otherwise. createView inflates the layout and copies its views into a
 * PcMirrorTipViews holder. initView depends on that holder: it attaches the two click handlers and
 * fills the code text. Both buttons only post events on the default EventBus and leave the
 * reaction to other subscribers.
 */
package com.belvetro.main.tv.page.mirrortip;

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
import com.pelnemex.common.network.NetworkUtils2;
import com.belvetro.main.tv.LayoutRes;
import com.belvetro.main.tv.StringRes;
import com.belvetro.main.tv.bean.IntValueHolder;
import com.belvetro.main.tv.bean.UnusedBeanTwo;
import com.belvetro.main.tv.databinding.ItemRowBinding;

import org.greenrobot.eventbus.EventBus;

public class PcMirrorTipFragment extends BaseFragment {


    private PcMirrorTipListener listener;

    private PcMirrorTipViews tipViews;

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        tipViews = new PcMirrorTipViews();
        if (!hasPortraitFeature() && ShowModeUtils.isDefaultShowMode()) {
            ItemRowBinding binding = DataBindingUtil.inflate(inflater, LayoutRes.tv_main_fragment_pc_mirror_tip, container, false);
            tipViews.qrCodeImage = binding.rightIcon;
            tipViews.connectButton = binding.container;
            tipViews.tipText = binding.thirdText;
            tipViews.pinCodeText = binding.firstText;
            tipViews.resetButton = binding.secondText;
            return binding.getRoot();
        } else {
            ItemRowBinding binding = DataBindingUtil.inflate(inflater, LayoutRes.tv_main_fragment_pc_mirror_tip, container, false);
            tipViews.qrCodeImage = binding.rightIcon;
            tipViews.connectButton = binding.container;
            tipViews.tipText = binding.thirdText;
            tipViews.pinCodeText = binding.firstText;
            tipViews.resetButton = binding.secondText;
            return binding.getRoot();
        }
    }

    @Override
    public void initView() {
        super.initView();
        tipViews.connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts an IntValueHolder carrying 7, the same event the other tip pages send from
                // their connect controls.
                EventBus.getDefault().post(new IntValueHolder(7));
            }
        });
        tipViews.resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A sticky post, so EventBus keeps this UnusedBeanTwo cached and also delivers it
                // to subscribers that register later.
                EventBus.getDefault().postSticky(new UnusedBeanTwo());
            }
        });
        // Called only here, so nothing in this class updates the code after the view is set up.
        refreshPinCode();
        tipViews.connectButton.setPressed(true);
    }


    private void refreshPinCode() {
        if (NetworkUtils2.isWifiConnected(GlobalApplication.getAppContext())) {
            // With Wi-Fi, the cast code fills both the pc_mirror_tip_two format string and the
            // large code text; getCastCode2 is read once for each.
            tipViews.tipText.setText(String.format(getString(StringRes.pc_mirror_tip_two), MirrorManager.getInstance2().getCastCode2()));
            tipViews.pinCodeText.setText(MirrorManager.getInstance2().getCastCode2());
        } else {
            // Without Wi-Fi no cast code is available, so a fixed sample code is shown
            tipViews.tipText.setText(String.format(getString(StringRes.pc_mirror_tip_two), ""));
            tipViews.pinCodeText.setText("123456");
        }
    }


    public void setListener(PcMirrorTipListener listener) {
        this.listener = listener;
    }

    public interface PcMirrorTipListener {

    }

}
