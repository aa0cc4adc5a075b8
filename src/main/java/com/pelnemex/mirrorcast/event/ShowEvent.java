/*
 * Event with one public boolean shown flag, set by the constructor.
 */
package com.pelnemex.mirrorcast.event;

public class ShowEvent {
    public boolean shown;

    public ShowEvent(boolean shown) {
        this.shown = shown;
    }
}
