/*
 * Event with one public, mutable changed flag set by the constructor.
 */
package com.pelnemex.mirrorcast.event;

public class ChangedEvent {
    public boolean changed;

    public ChangedEvent(boolean changed) {
        this.changed = changed;
    }
}
