/*
 * Installs itself as the default uncaught-exception handler when constructed and keeps the handler
 * it replaced; each crash is logged, printed, then passed on to that earlier handler.
 */
package com.pelnemex.wxcastcommonlib.logger;

/**
 * 全局异常捕捉器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler mDefaultHandler;

    public CrashHandler() {
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Logging can itself fail while the app is crashing, so each attempt is guarded and falls
        // back to printStackTrace.
        try {
            WXCastLog.e(e, t.getName() + " error. WXCrashHandler catch");
        } catch (Exception ex) {
            try {
                WXCastLog.e(ex, t.getName() + " error. WXCrashHandler log error");
            } catch (Exception ignored) {
                ex.printStackTrace();
            }
        }
        e.printStackTrace();
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(t, e);
        }
    }
}
