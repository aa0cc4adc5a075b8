/*
 * Views PhoneSearchTipFragment.createView copies from its binding; null until then.
 */
package com.belvetro.main.tv.page.mirrortip.phone;

import android.widget.ImageView;
import android.widget.TextView;

public class SearchTipViews {

    public TextView tipText;
    public ImageView qrCodeImage;

}
