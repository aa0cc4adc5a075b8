/*
 * Event carrying one visibility flag; the constructor's active argument becomes visible.
 */
package com.pelnemex.mirrorcast.event;

public class VisibleEvent {
    private boolean visible;

    public VisibleEvent(boolean active) {
        this.visible = active;
    }

    public boolean getVisible() {
        return visible;
    }
}
