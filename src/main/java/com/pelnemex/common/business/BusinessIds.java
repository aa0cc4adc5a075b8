package com.pelnemex.common.business;

import com.belvetro.main.tv.R;

/**
 * View ids of the shell (debug switches) screen.
 */
public final class BusinessIds {
    public static final int tv_back = R.id.tv_back;
    public static final int cb_test_env = R.id.cb_test_env;
    public static final int cb_account_test_model = R.id.cb_account_test_model;
    public static final int cb_account_cn = R.id.cb_account_cn;
    public static final int cb_payment_sandbox = R.id.cb_payment_sandbox;

    private BusinessIds() {
    }
}
