package com.pelnemex.common.logger;

/**
 * Description: class of log's level
 */
public enum LogLevel {

    /**
     * Prints all logs
     */
    FULL,

    /**
     * No log will be printed
     */
    NONE


}
