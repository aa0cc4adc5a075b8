package com.pelnemex.mirrorcast.util;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * Whether the user let this app's notification listener (NotificationMonitorService) run.
 */
public class NotificationListenerUtil {

    public static boolean isNotificationListenerEnabled(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }
}
