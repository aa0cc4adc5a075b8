/*
 * Holds a reference to the main activity and is set as the listener on the DLNA video tip
 * fragment.
 */
package com.belvetro.main.tv.page.main;

import com.belvetro.main.tv.page.mirrortip.DlnaVideoTipFragment;

public final class MirrorTipCallbackActivity implements DlnaVideoTipFragment.DlnaVideoTipListener {
    public final MainActivity activity;

    public MirrorTipCallbackActivity(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
