/*
 * Holds the home screen's six tiles, QR image and code text, filled from the binding in
 * HomeFragment.createView and read by its handlers.
 */
package com.belvetro.main.tv.page.home;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 主页功能列表
 */
public class HomeViews
{
    public LinearLayout phoneMirrorLayout;

    public LinearLayout pcMirrorLayout;

    public LinearLayout qrCodeLayout;

    public LinearLayout settingLayout;

    public RelativeLayout deviceCodeLayout;

    public ImageView qrCodeImage;

    public LinearLayout videoAppLayout;

    public TextView codeText;
}
