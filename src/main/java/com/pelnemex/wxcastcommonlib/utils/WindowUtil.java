package com.pelnemex.wxcastcommonlib.utils;

import android.view.Surface;
import android.view.WindowManager;

public class WindowUtil {
    /**
     * The default display's rotation in degrees: 0, 90, 180 or 270.
     */
    public static int getDisplayRotation(WindowManager windowManager) {
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }
}
