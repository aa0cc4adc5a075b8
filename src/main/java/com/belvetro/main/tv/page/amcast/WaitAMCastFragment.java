/*
 * Shows a fixed waiting screen with no logic of its own: it supplies a layout resource id, and its
 * f and onDestroy overrides only delegate to the base class.
 */
package com.belvetro.main.tv.page.amcast;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.belvetro.main.tv.R;
import com.belvetro.main.tv.databinding.WaitAmcastBinding;

import me.goldze.mvvmhabit.base.BaseFragment;
import me.goldze.mvvmhabit.base.BaseViewModel;

public class WaitAMCastFragment extends BaseFragment<WaitAmcastBinding, BaseViewModel> {
    @Override
    public int initContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the layout resource id is returned; no view is inflated in this method.
        return R.layout.tv_main_fragment_wait_amcast;
    }

    @Override
    public int initVariableId() {
        return 0;
    }

    @Override
    public void f() {
        super.f();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
