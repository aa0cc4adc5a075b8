/*
 * Unchecked exception carrying only a message, so callers need not declare or catch it.
 */
package com.pelnemex.mirrorcast.api;

/**
 * init exception
 */
public class InitException extends RuntimeException {
    public InitException(String message) {
        super(message);
    }
}
