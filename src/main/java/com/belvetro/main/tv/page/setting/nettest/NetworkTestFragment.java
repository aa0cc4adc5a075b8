/*
 * Hosts the network test page and starts a test run when the fragment starts or is shown again,
 * but only while `testing` is false. Clicking the status view opens a contact dialog, and the
 * dialog type depends on the device locale.
 */
package com.belvetro.main.tv.page.setting.nettest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.pelnemex.common.TimeUtil;
import com.belvetro.main.tv.LayoutRes;
import com.belvetro.main.tv.Mode;
import com.belvetro.main.tv.databinding.NetworkTestBaseBinding;
import com.belvetro.main.tv.dialog.ContactEmailDialog;
import com.belvetro.main.tv.dialog.ContactUsDialog;

import me.goldze.mvvmhabit.base.b;

public class NetworkTestFragment extends b<NetworkTestBaseBinding, NetworkTestViewModel> {


    @Override
    public int c(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutRes.tv_main_fragment_network_test;
    }

    @Override
    public int f() {
        // The binding takes its view model as BR.viewModel (2), as the other settings pages do.
        return Mode.THIRD;
    }

    @Override
    public void i() {
        super.i();
        // The click listener is attached after `super.i()` has run.
        l.status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContactDialog();
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Coming back from hidden restarts the test, so the page never keeps results from an
        // earlier visit unless a run is still in progress.
        if (!hidden && !m.testing) {
            m.startTest();
        }
    }

    @Override
    public void onStart() {
        // The run is started before `super.onStart()`, and is skipped while a previous run has
        // left `testing` true.
        if (!m.testing) {
            m.startTest();
        }
        super.onStart();
    }

    private void showContactDialog() {
        // Only the exact tag `zh_CN` opens the contact-us dialog. Any other locale gets the email
        // dialog, which is shown under a different tag.
        if (("zh_CN").equals(TimeUtil.getLocaleTag())) {
            ContactUsDialog contactUsDialog = new ContactUsDialog();
            contactUsDialog.show(getChildFragmentManager(), "contactUsFragmentDialog");
        } else {
            ContactEmailDialog contactUsDialog = new ContactEmailDialog();
            contactUsDialog.show(getChildFragmentManager(), "contactUsSmsFragmentDialog");
        }
    }

}
