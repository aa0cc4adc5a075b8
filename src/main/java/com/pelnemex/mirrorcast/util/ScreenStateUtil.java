package com.pelnemex.mirrorcast.util;

import android.content.Context;
import android.os.PowerManager;

public class ScreenStateUtil {

    public static boolean isScreenOff(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager != null && !powerManager.isInteractive();
    }
}
