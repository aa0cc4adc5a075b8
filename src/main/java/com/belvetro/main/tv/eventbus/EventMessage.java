/*
 * Holds one string message, fixed at construction and only read back after that.
 */
package com.belvetro.main.tv.eventbus;

public class EventMessage {
    private String message;

    public EventMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
