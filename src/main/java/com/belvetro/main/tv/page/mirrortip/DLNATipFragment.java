/*
 * Shows a DLNA tip screen: in f it hooks the confirm button to a handler built with this fragment
 * and fills the third tip line with a device label. A listener with an onConfirm callback can be
 * stored through setListener.
 */
package com.belvetro.main.tv.page.mirrortip;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.belvetro.main.tv.R;
import com.belvetro.main.tv.databinding.DlnaTipBinding;

import me.goldze.mvvmhabit.base.BaseFragment;
import me.goldze.mvvmhabit.base.BaseViewModel;

public class DLNATipFragment extends BaseFragment<DlnaTipBinding, BaseViewModel> {
    DlnaTipListener listener;

    @Override
    public int initContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.tv_main_fragment_dlna_video_tip;
    }

    @Override
    public int initVariableId() {
        return 0;
    }

    @Override
    public void f() {
        super.f();
        binding.confirmButton.setOnClickListener(new DlnaConfirmClickListener(this));
        // The label puts Build.MODEL in brackets after a fixed prefix, so a model named ABC yields
        // the prefix followed by [ABC] in the format slot.
        binding.tipThreeText.setText(String.format(getString(R.string.dlna_tip_three), "LetsView[" + Build.MODEL + "]"));
    }

    public void setListener(DlnaTipListener listener) {
        this.listener = listener;
    }

    public interface DlnaTipListener {
        void onConfirm();
    }
}
