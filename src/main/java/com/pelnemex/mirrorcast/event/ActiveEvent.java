/*
 * Event carrying one boolean active flag, fixed at construction and readable through getActive.
 */
package com.pelnemex.mirrorcast.event;

public class ActiveEvent {
    private boolean active;

    public ActiveEvent(boolean active) {
        this.active = active;
    }

    public boolean getActive() {
        return active;
    }
}
