package com.pelnemex.mirrorcast.util;

import android.os.Handler;

/**
 * The handler ListenerService runs on, for the screen readers' callbacks.
 */
public class HandlerHolder {
    private static Handler handler;

    public static void setHandler(Handler h) {
        handler = h;
    }

    public static Handler getHandler() {
        return handler;
    }
}
