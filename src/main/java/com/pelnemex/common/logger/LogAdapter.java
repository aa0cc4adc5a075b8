package com.pelnemex.common.logger;

/**
 * Implementations treat message as a String.format pattern only when args are passed. With no args
 * the text is used as is, so a bare '%' is harmless.
 */
public interface LogAdapter {

    /**
     * It is used to set tag of log to display.
     *
     * @param tag custom tag of log to display
     * @return {@link LogSettings} for further configuration
     */
    LogSettings withTag(String tag);

    /**
     * Print a log in DEBUG level.
     *
     * @param message log message, if contains formatting characters, they will be replaced by the corresponding objects
     * @param args    the arguments referenced by the format specifiers in the format string
     */
    void debug(String message, Object... args);

    /**
     * Print a log in ERROR level.
     *
     * @param message log message, if contains formatting characters, they will be replaced by the corresponding objects
     * @param args    the arguments referenced by the format specifiers in the format string
     */
    void error(String message, Object... args);

    /**
     * Print a log in ERROR level together with the stack trace of a throwable.
     *
     * @param throwable Exception to print
     * @param message   Message to print
     */
    void errorWithThrowable(Throwable throwable, String message, Object... args);
}
