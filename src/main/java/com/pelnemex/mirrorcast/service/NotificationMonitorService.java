/*
 * Watches posted notifications. While isVoidDisturbOpen is true and at least one mirror client is
 * connected, it cancels each posted notification by its key. The static running flag records
 * whether an instance is alive: onCreate sets it and onDestroy clears it.
 */
package com.pelnemex.mirrorcast.service;

import android.content.Intent;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.pelnemex.mirrorcast.manager.MirrorSettingManager;
import com.pelnemex.mirrorcast.screencast.servlet.MirrorSocketServlet;

/**
 *  监听通知栏消息
 */
public class NotificationMonitorService extends NotificationListenerService {
    private final String tag = "NotificationMService";
    /**
     * Static, so other code can read it without a reference to the service instance.
     */
    public static boolean running = false;

    @Override
    public void onCreate() {
        super.onCreate();
        running=true;
        Log.d(tag, "onCreate");
    }

    @Override
    public void onDestroy() {
        Log.d(tag, "onDestroy");
        running = false;
        super.onDestroy();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // Both conditions are checked on every post. With an empty client list from
        // MirrorSocketServlet, notifications are left in place.
        if (MirrorSettingManager.getInstance().isVoidDisturbOpen()){
            if (MirrorSocketServlet.getClients().size()>0){
                cancelNotification(sbn.getKey());
            }
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        Log.d(tag, "onNotificationRemoved");
    }


    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

}
