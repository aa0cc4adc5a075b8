// Stand-in for androidVNC's version-bridging factory (com.antlersoft.android.bc, repackaged): the
// one member the VNC canvases call, the app's memory class in MB.
package com.pelnemex.androidvnc.antlersoft.android.bc;

import android.app.ActivityManager;

public class BCFactory {
    private static final BCFactory instance = new BCFactory();
    private final BCActivityManager activityManager = new BCActivityManager();

    public static BCFactory getInstance() {
        return instance;
    }

    public BCActivityManager getBCActivityManager() {
        return activityManager;
    }

    public static class BCActivityManager {
        public int getMemoryClass(ActivityManager manager) {
            return manager.getMemoryClass();
        }
    }
}
