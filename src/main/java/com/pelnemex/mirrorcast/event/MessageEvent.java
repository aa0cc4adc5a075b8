/*
 * Event holding one message string, set at construction.
 */
package com.pelnemex.mirrorcast.event;

public class MessageEvent {
    private String message;

    public MessageEvent(String message) {
        this.message = message;
    }
}
