/*
 * Holds a reference to the main activity and is set as the listener on the PC mirror tip fragment.
 */
package com.belvetro.main.tv.page.main;

import com.belvetro.main.tv.page.mirrortip.PcMirrorTipFragment;

public final class AirPlayTipCallbackActivity implements PcMirrorTipFragment.PcMirrorTipListener {
    public final MainActivity activity;

    public AirPlayTipCallbackActivity(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
