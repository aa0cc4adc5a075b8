/*
 * Singleton holder of a partial CPU wake lock. init stores the PowerManager, and acquireWakeLock
 * creates and acquires one lock when none exists. releaseWakeLock releases a held lock and clears
 * the field, so a later acquire makes a fresh one.
 */
package com.pelnemex.mirrorcast.screencast.mgr;

import android.content.Context;
import android.os.PowerManager;

public class WakeUpManager {
    PowerManager.WakeLock wakeLock;
    PowerManager powerManager;

    public void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    public void acquireWakeLock() {
        // init must have run first, since powerManager is otherwise null here; calls while a lock
        // object exists do nothing.
        if (wakeLock == null) {
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
            wakeLock.acquire();
        }
    }

    private final String tag = "WakeUpManager";

    public static WakeUpManager getInstance() {
         return WakeUpManager.SingletonHolder.INSTANCE;
    }

    public void init(Context context) {
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    }

    public WakeUpManager() {

    }

    private static class SingletonHolder {
        public static final WakeUpManager INSTANCE = new WakeUpManager();
    }

}
