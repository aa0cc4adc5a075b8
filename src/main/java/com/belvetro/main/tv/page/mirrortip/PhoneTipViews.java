/*
 * Views PhoneTipFragment.createView copies from its binding; the back and search layouts act as
 * arrows that updatePageVisibility toggles.
 */
package com.belvetro.main.tv.page.mirrortip;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PhoneTipViews {

    public RelativeLayout backLayout;
    public RelativeLayout searchLayout;
    public LinearLayout connectButton;
    public TextView actionButton;
    public TextView titleText;

}
