package com.pelnemex.common.logger;

/**
 * Description: Class of logger settings.
 */
public final class LogSettings {

    private int methodCount;
    private boolean showThreadInfo;
    private int methodOffset;
    private Printer printer;
    /**
     * Defaults to FULL; NONE makes the adapter drop every message.
     */
    private LogLevel logLevel = LogLevel.FULL;

    public LogSettings() {
        methodCount = 2;
        showThreadInfo = true;
        methodOffset = 0;
    }

    public Printer getPrinter() {
        // Created lazily, so after addPrinter(null) the next call installs a DefaultPrinter again.
        if (printer == null) {
            printer = new DefaultPrinter();
        }
        return printer;
    }

    public LogSettings addPrinter(Printer printer) {
        this.printer = printer;
        return this;
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }

}
