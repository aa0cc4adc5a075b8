/*
 * Static logging front end that forwards messages to the ILog given to setiLog. While no ILog is
 * set, or after null is set, every call returns without logging anything. The field is a plain
 * static, so a logger set on one thread has no visibility guarantee on others.
 */
package com.pelnemex.airplay.advanced.log;

import com.pelnemex.airplay.advanced.api.callback.ILog;

public class AirplayAdvanceLog {


    private static ILog iLog;

    public static void v(String tag, String msg) {
        if (iLog != null) {
            iLog.e(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (iLog != null) {
            iLog.e(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (iLog != null) {
            iLog.e(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (iLog != null) {
            iLog.e(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (iLog != null) {
            iLog.e(tag, msg);
        }
    }

    public static void e(Throwable throwable, String msg) {
        if (iLog != null) {
            iLog.e(throwable, msg);
        }
    }

    public static void setiLog(ILog iLog) {
        AirplayAdvanceLog.iLog = iLog;
    }

}
