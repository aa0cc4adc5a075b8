package com.pelnemex.decoder.log;

import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

/**
 * The decoders' log, written through WXCastLog.
 */
public class DecoderLog {

    public static void debug(String tag, String message) {
        WXCastLog.d(tag, message);
    }

    public static void info(String tag, String message) {
        WXCastLog.i(tag, message);
    }

    public static void verbose(String tag, String message) {
        WXCastLog.v(tag, message);
    }

    public static void warn(String tag, String message) {
        WXCastLog.w(tag, message);
    }

    public static void error(String tag, String message) {
        WXCastLog.e(tag, message);
    }

    public static void errorWithThrowable(Throwable throwable, String message) {
        WXCastLog.e(throwable, message);
    }
}
