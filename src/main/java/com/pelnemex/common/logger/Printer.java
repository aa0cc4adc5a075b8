package com.pelnemex.common.logger;

/**
 * Description: class of print
 */
public interface Printer {

    /**
     * Print a log in DEBUG level.
     *
     * @param tag     Used to identify the source of a log message. It usually identifies
     *                the class or activity where the log call occurs.
     * @param message The message you would like logged.
     */
    void debug(String tag, String message);

    /**
     * Print a log in ERROR level.
     *
     * @param tag     Used to identify the source of a log message. It usually identifies
     *                the class or activity where the log call occurs.
     * @param message The message you would like logged.
     */
    void error(String tag, String message);

    /**
     * Print a log in INFORMATION level.
     *
     * @param tag     Used to identify the source of a log message. It usually identifies
     *                the class or activity where the log call occurs.
     * @param message The message you would like logged.
     */
    void info(String tag, String message);

    /**
     * Print a log in VERBOSE level.
     *
     * @param tag     Used to identify the source of a log message. It usually identifies
     *                the class or activity where the log call occurs.
     * @param message The message you would like logged.
     */
    void verbose(String tag, String message);

    /**
     * Print a log in WARN level.
     *
     * @param tag     Used to identify the source of a log message. It usually identifies
     *                the class or activity where the log call occurs.
     * @param message The message you would like logged.
     */
    void warn(String tag, String message);

    /**
     * Print a log in WTF level.
     *
     * @param tag     Used to identify the source of a log message. It usually identifies
     *                the class or activity where the log call occurs.
     * @param message The message you would like logged.
     */
    void wtf(String tag, String message);

}
