package com.belvetro.main.tv.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Device checks the dialogs use to pick their layout.
 */
public class DeviceUtils {

    /**
     * True on a device that can show portrait (a phone or a tablet), the same test the pages make
     * with hasPortraitFeature; a TV is landscape only.
     */
    public static boolean isPhoneDevice(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SCREEN_PORTRAIT);
    }
}
