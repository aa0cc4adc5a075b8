/*
 * Writes each message to WXCastLog at debug or error level and then, when a LogCallback listener
 * is set, passes the same tag and text to it.
 */
package com.pelnemex.amcastreceiver.api.log;

import com.pelnemex.amcastreceiver.api.callback.LogCallback;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

public class ApiLogger {
    private static LogCallback listener;

    public static void logDebug(String TAG, String log) {
        WXCastLog.d(TAG, log);
        if (listener != null) {
            listener.onLog(TAG, log);
        }
    }

    public static void logError(String TAG, String log) {
        WXCastLog.e(TAG, log);
        if (listener != null) {
            listener.onLog(TAG, log);
        }
    }
}
