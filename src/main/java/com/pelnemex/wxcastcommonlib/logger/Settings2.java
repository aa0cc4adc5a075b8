/*
 * Holds the LogOutput adapter and log level that DefaultPrinter reads while printing; setAdapter
 * chains, and getAdapter falls back to a DefaultLogOutput created on first use.
 */
package com.pelnemex.wxcastcommonlib.logger;

public final class Settings2 {

    private int methodCount = 2;

    private boolean showThreadInfo = true;

    private int methodOffset = 0;

    private LogOutput adapter;

    private LogLevel logLevel = LogLevel.FULL;

    public LogOutput getAdapter() {
        if (adapter == null) {
            adapter = new DefaultLogOutput();
        }
        return adapter;
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }

    public int getMethodCount() {
        return methodCount;
    }

    public Settings2 setAdapter(LogOutput adapter) {
        this.adapter = adapter;
        return this;
    }
}
