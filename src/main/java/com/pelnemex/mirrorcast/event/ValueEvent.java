/*
 * Event holding one int value, set at construction.
 */
package com.pelnemex.mirrorcast.event;

public class ValueEvent {
    private int value;

    public ValueEvent(int value) {
        this.value = value;
    }
}
