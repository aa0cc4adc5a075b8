/*
 * Sets a search-tip screen's text and download QR image: the tip string's placeholder gets a
 * device label built from Build.MODEL. The QR drawable is chosen from the "category" channel
 * metadata with the same branches as CodeTipFragment, and no network state is read.
 */
package com.belvetro.main.tv.page.mirrortip.phone;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import lib.common.util.channel.ChannelUtils;

import com.belvetro.main.tv.R;
import com.belvetro.main.tv.databinding.FragmentSearchTipBinding;

import me.goldze.mvvmhabit.base.BaseFragment;
import me.goldze.mvvmhabit.base.BaseViewModel;

public class SearchTipFragment extends BaseFragment<FragmentSearchTipBinding, BaseViewModel> {


    @Override
    public int initVariableId() {
        return 0;
    }

    @Override
    public int initContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.tv_main_fragment_search_tip;
    }

    @Override
    public void f() {
        super.f();
        // Worked case: with a Build.MODEL of "X1", the format argument becomes the fixed prefix
        // followed by "[X1]".
        binding.tvTip.setText(String.format(getString(R.string.search_mirror_tip_two), "LetsView[" + Build.MODEL + "]"));
        // A null or unmatched metadata value fails both equals checks and reaches the default QR
        // image.
        if ("huawei".equals(ChannelUtils.getMetaData(getContext(), "category"))) {
            binding.ivQrCode.setImageResource(R.drawable.ic_hw_download_qr_code);
        } else if ("xiaomi".equals(ChannelUtils.getMetaData(getContext(), "category"))) {
            binding.ivQrCode.setImageResource(R.drawable.ic_mi_download_qr_code);
        } else {
            binding.ivQrCode.setImageResource(R.drawable.ic_download_qr_code);
        }

    }
}
