/*
 * Event with no fields, so only its type carries meaning.
 */
package com.pelnemex.mirrorcast.event;

public class EmptyEvent {
    public EmptyEvent() {
    }
}
