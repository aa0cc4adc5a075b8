package com.pelnemex.mirrorcast.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * The app's label and icon, for the casting notification.
 */
public class AppInfoUtils {

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return context.getPackageManager().getApplicationLabel(info).toString();
    }

    public static int getAppIcon(Context context) {
        return context.getApplicationInfo().icon;
    }
}
