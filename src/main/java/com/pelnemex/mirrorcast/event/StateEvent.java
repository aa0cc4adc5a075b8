/*
 * Event holding a boolean state and an int level, set at construction.
 */
package com.pelnemex.mirrorcast.event;

public class StateEvent {
    private boolean state;
    private int level;


    public StateEvent(boolean state, int level) {
        this.state = state;
        this.level = level;
    }
}
