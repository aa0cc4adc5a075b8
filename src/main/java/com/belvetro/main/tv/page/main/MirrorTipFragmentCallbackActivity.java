/*
 * Holds a reference to the main activity and is set as the listener on the phone tip fragment.
 */
package com.belvetro.main.tv.page.main;

import com.belvetro.main.tv.page.mirrortip.PhoneTipFragment;

public final class MirrorTipFragmentCallbackActivity implements PhoneTipFragment.PhoneTipListener {
    public final MainActivity activity;

    public MirrorTipFragmentCallbackActivity(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
