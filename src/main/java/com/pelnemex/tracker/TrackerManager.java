/*
 * Keeps one process-wide Application and its application context for the tracker code. They are
 * set through init on the lazily built singleton and read back by the static getAppContext; init
 * and logInitOver return the instance so calls can chain.
 */
package com.pelnemex.tracker;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class TrackerManager {
    private static Application application;
    private static Context appContext;

    public static TrackerManager getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final TrackerManager instance = new TrackerManager();
    }

    public TrackerManager init(Application t) {
        appContext = t.getApplicationContext();
        application = t;
        return this;
    }

    /**
     * Returns null until init has run.
     */
    public static Context getAppContext() {
        return appContext;
    }

    public TrackerManager logInitOver() {
        Log.d("TrackerApplication", "init over!!");
        return this;
    }
}
