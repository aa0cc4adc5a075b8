/*
 * Fills a tip screen's text and download QR image: the text carries a mirror code that
 * MirrorCodeUtils derives from the device's IP address, and the QR drawable is chosen from the
 * "category" metadata that ChannelUtils reads. All of this runs in the overridden f(), after
 * super.f().
 */
package com.belvetro.main.tv.page.mirrortip.phone;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import lib.common.util.channel.ChannelUtils;
import lib.common.util.network.NetworkUtils;

import com.pelnemex.baselib.tv.GlobalApplication;
import com.belvetro.main.tv.R;
import com.belvetro.main.tv.databinding.FragmentCodeTipBinding;
import com.belvetro.main.tv.utils.MirrorCodeUtils;

import me.goldze.mvvmhabit.base.BaseFragment;
import me.goldze.mvvmhabit.base.BaseViewModel;

public class CodeTipFragment extends BaseFragment<FragmentCodeTipBinding, BaseViewModel> {

    @Override
    public int initVariableId() {
        return 0;
    }

    @Override
    public int initContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.tv_main_fragment_code_tip;
    }

    @Override
    public void f() {
        super.f();
        // Without a network there is no IP to derive a code from, so the placeholder gets an empty
        // string and the fixed text still shows.
        if (NetworkUtils.isNetworkAvailable(GlobalApplication.getContext())) {
            binding.tvTip.setText(String.format(getString(R.string.code_mirror_tip_two), MirrorCodeUtils.getMirrorCode(NetworkUtils.getIpAddress(getContext().getApplicationContext()))));
        } else {
            binding.tvTip.setText(String.format(getString(R.string.code_mirror_tip_two), ""));
        }
        // Calling equals on the literal means a null or unmatched metadata value fails both tests
        // and falls through to the default image.
        if ("huawei".equals(ChannelUtils.getMetaData(getContext(), "category"))) {
            binding.ivQrCode.setImageResource(R.drawable.ic_hw_download_qr_code);
        } else if ("xiaomi".equals(ChannelUtils.getMetaData(getContext(), "category"))) {
            binding.ivQrCode.setImageResource(R.drawable.ic_mi_download_qr_code);
        } else {
            binding.ivQrCode.setImageResource(R.drawable.ic_download_qr_code);
        }
    }

}
