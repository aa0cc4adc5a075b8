/*
 * Views PcMirrorTipFragment.createView copies from its binding; every field is null until that
 * runs.
 */
package com.belvetro.main.tv.page.mirrortip;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PcMirrorTipViews {

    public TextView resetButton;
    public TextView pinCodeText;
    public TextView tipText;
    public LinearLayout connectButton;
    public ImageView qrCodeImage;

}
