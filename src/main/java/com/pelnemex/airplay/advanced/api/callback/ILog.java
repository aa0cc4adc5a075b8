/*
 * Logging sink the host supplies through AirplayAdvanceLog.setiLog, with a level-named method per
 * level plus a throwable variant.
 */
package com.pelnemex.airplay.advanced.api.callback;

public interface ILog {
    void v(String tag, String msg);

    void i(String tag, String msg);

    void d(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);

    void e(Throwable throwable, String msg);
}
