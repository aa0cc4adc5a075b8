package com.pelnemex.mirrorcast.event;

/**
 * Turns the web service's NSD announcement on or off.
 */
public class DiscoverEvent {
    private boolean enabled;

    public DiscoverEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
