/*
 * Views DlnaVideoTipFragment.createView copies from its binding; null before that.
 */
package com.belvetro.main.tv.page.mirrortip;

import android.widget.LinearLayout;
import android.widget.TextView;

public class DlnaVideoTipViews {

    public TextView tipText;
    public LinearLayout contentLayout;

}
