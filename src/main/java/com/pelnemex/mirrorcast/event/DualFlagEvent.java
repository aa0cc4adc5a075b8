/*
 * Event with public enabled and visible flags, both given to the constructor.
 */
package com.pelnemex.mirrorcast.event;

public class DualFlagEvent {
    public boolean enabled;
    public boolean visible;

    public DualFlagEvent(boolean enabled, boolean visible) {
        this.enabled = enabled;
        this.visible = visible;
    }
}
