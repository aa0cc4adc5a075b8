/*
 * Builds the notification that a foreground service can show, through a lazily created singleton.
 * prepareNotification creates a fresh NotificationConfig with id 0x1234, then startForeground
 * fills in its notification. On Android O and later it first registers a channel named after the
 * app. It then builds a notification with the app name, a message string and a PendingIntent for
 * the application's notification intent, and picks an icon. Any exception is only logged, so the
 * returned config may still hold a null notification.
 */
package com.pelnemex.mirrorcast.facade;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import com.pelnemex.mirrorcast.DrawableIds;
import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.mirrorcast.StringIds;
import com.pelnemex.mirrorcast.util.AppInfoUtils;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

public class ForegroundNotificationManager {
    private static final String TAG = "b";

    private ForegroundNotificationManager() {
    }

    /**
     * The instance is created on the first getInstance call, when the JVM initializes this holder
     * class.
     */
    private static class InstanceHolder {
        public static final ForegroundNotificationManager INSTANCE = new ForegroundNotificationManager();
    }

    public static ForegroundNotificationManager getInstance() {
        return ForegroundNotificationManager.InstanceHolder.INSTANCE;
    }

    /**
     * Replaced on each prepareNotification call; startForeground writes into it and needs it to be
     * non-null.
     */
    private NotificationConfig config = null;


    /**
     * The channel id and the channel name are both the app name, and setChannelId below must use
     * the same id.
     */
    private void createChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(AppInfoUtils.getAppName(MirrorCastApplication.getContext()),
                    AppInfoUtils.getAppName(MirrorCastApplication.getContext()), NotificationManager.IMPORTANCE_HIGH);
            serviceChannel.setDescription(MirrorCastApplication.getContext().getString(StringIds.notification_message));
            NotificationManager manager = MirrorCastApplication.getContext().getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }
    }

    private void startForeground() {
        Context context = MirrorCastApplication.getContext();
        try {
            createChannel();
            PendingIntent contentIntent = null;

            // From Android 12 (S) a PendingIntent must declare its mutability, so FLAG_IMMUTABLE
            // is used there; older versions use FLAG_UPDATE_CURRENT.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                contentIntent = PendingIntent.getActivity(context,
                        0x1234,
                        MirrorCastApplication.getInstance().getNotificationIntent(),
                        PendingIntent.FLAG_IMMUTABLE);
            } else {
                contentIntent = PendingIntent.getActivity(context,
                        0x1234,
                        MirrorCastApplication.getInstance().getNotificationIntent(),
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }

            Notification.Builder builder = new Notification.Builder(MirrorCastApplication.getContext())
                    .setContentTitle(AppInfoUtils.getAppName(MirrorCastApplication.getContext()))
                    .setContentText(MirrorCastApplication.getContext().getString(StringIds.notification_message))
                    .setContentIntent(contentIntent);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createChannel();
                builder.setChannelId(AppInfoUtils.getAppName(MirrorCastApplication.getContext()));
            }
            config.notification = builder.build();
            // When getAppIcon returns 0, the bundled launcher drawable is used instead.
            if (AppInfoUtils.getAppIcon(MirrorCastApplication.getContext()) == 0) {
                WXCastLog.d(TAG, "Notification no logo");
                config.notification.icon = DrawableIds.ic_launcher;
            } else {
                config.notification.icon = AppInfoUtils.getAppIcon(MirrorCastApplication.getContext());
            }
        } catch (Exception e) {
            WXCastLog.e(e, "startForegroundNotification fail");
        }
    }


    public NotificationConfig prepareNotification() {
        config = new NotificationConfig();
        // The same value is also used as the PendingIntent request code.
        config.notificationId = 0x1234;

        startForeground();

        return config;
    }
}
