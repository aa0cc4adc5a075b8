/*
 * Holds a notification and its id; the id defaults to 1010 until it is replaced.
 */
package com.pelnemex.mirrorcast.facade;

import android.app.Notification;

public class NotificationConfig {
    public Notification notification = null;
    public int notificationId = 1010;

    public NotificationConfig() {
    }
}
