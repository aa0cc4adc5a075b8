package com.pelnemex.wxbehavior.api;

/**
 * How an upload result of the log producer reads: 0 is OK (INFO); network, time and exit-buffer
 * results may still get through later (WARN); every other code is an ERROR.
 */
public enum LogLevel {
    INFO,
    WARN,
    ERROR;

    public static LogLevel fromCode(int code) {
        switch (code) {
            case 0:
                return INFO;
            case 4:
            case 9:
            case 10:
                return WARN;
            default:
                return ERROR;
        }
    }
}
