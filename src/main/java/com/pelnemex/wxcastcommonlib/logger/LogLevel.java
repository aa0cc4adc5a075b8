package com.pelnemex.wxcastcommonlib.logger;

/**
 * NONE makes DefaultPrinter drop every message; FULL lets every level through.
 */
public enum LogLevel {
    /**
     * show full log
     */
    FULL,
    /**
     * no log
     */
    NONE
}
