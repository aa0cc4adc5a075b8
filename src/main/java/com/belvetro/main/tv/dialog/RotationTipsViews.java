package com.belvetro.main.tv.dialog;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds the card container and the two buttons that RotationTipsDialog binds and wires.
 */
public class RotationTipsViews {
    public LinearLayout container;
    public TextView knowButton;
    public TextView urgentButton;
}
