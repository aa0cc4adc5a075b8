package com.belvetro.main.tv.dialog;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds the QR image, hint text and card container that ScanCodeDialog binds and uses.
 */
public class ScanCodeViews {
    public ImageView qrImage;
    public TextView hintText;
    public LinearLayout container;
}
