/*
 * Fragment whose c override returns the tv_main_fragment_wait_amcast layout id and whose f
 * override returns 0, with BareRootBaseBinding as its binding type and a plain BaseViewModel. Its
 * i and onDestroy overrides only call their super versions.
 */
package com.belvetro.main.tv.page.amcast;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.belvetro.main.tv.LayoutRes;
import com.belvetro.main.tv.databinding.BareRootBaseBinding;

import me.goldze.mvvmhabit.base.BaseViewModel;
import me.goldze.mvvmhabit.base.b;

public class TvAMCastWaitFragment extends b<BareRootBaseBinding, BaseViewModel> {

    @Override
    public int c(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutRes.tv_main_fragment_wait_amcast;
    }

    @Override
    public int f() {
        return 0;
    }

    @Override
    public void i() {
        super.i();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
