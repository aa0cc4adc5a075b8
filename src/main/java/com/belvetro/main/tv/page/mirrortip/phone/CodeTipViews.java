/*
 * Views PhoneCodeTipFragment.createView copies from its binding; null until then.
 */
package com.belvetro.main.tv.page.mirrortip.phone;

import android.widget.ImageView;
import android.widget.TextView;

public class CodeTipViews {

    public TextView tipText;
    public TextView pinCodeText;
    public ImageView qrCodeImage;

}
