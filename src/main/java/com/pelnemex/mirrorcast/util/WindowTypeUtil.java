package com.pelnemex.mirrorcast.util;

import android.os.Build;
import android.view.WindowManager;

/**
 * The window type of the web service's overlay views.
 */
public class WindowTypeUtil {

    public static int getWindowType() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        return WindowManager.LayoutParams.TYPE_PHONE;
    }
}
