package com.pelnemex.common.logger;

/**
 * Description: static entry point for logging.
 * <p/>
 * <pre>
 *
 *      Logger.withTag("MY_TAG")
 *            .addPrinter(printer);
 *
 * </pre>
 */
public final class Logger {

    /**
     * Until withTag is called, logging goes through an adapter with no tag set.
     */
    private static LogAdapter adapter = new DefaultLogAdapter();

    /**
     * It is used to set tag of log to display.
     *
     * @param tag custom tag of log to display
     * @return {@link LogSettings} for further configuration
     */
    public static LogSettings withTag(String tag) {
        // Each call replaces the whole adapter, so any printer or settings configured earlier are
        // dropped. The returned settings belong to the new adapter.
        return (adapter = new DefaultLogAdapter()).withTag(tag);
    }

    /**
     * Print a log in DEBUG level.
     *
     * @param message log message
     */
    public static void debug(String message) {
        adapter.debug(message);
    }

    public static void debugTagged(String tag, String message) {
        // The tag is prepended to the message text; the log tag itself stays the one set by
        // withTag.
        adapter.debug(tag + " " + message);
    }

    /**
     * Print a log in ERROR level.
     *
     * @param message log message
     */
    public static void error(String message) {
        adapter.error(message);
    }

    public static void errorTagged(String tag, String message) {
        adapter.error(tag + " " + message);
    }

    /**
     * Use case example:
     * <pre>
     * Logger.errorWithThrowable(e, "List of users");
     * </pre>
     *
     * @param throwable Exception to print
     * @param message   Message to print
     */
    public static void errorWithThrowable(Throwable throwable, String message) {
        adapter.errorWithThrowable(throwable, message);
    }
}
