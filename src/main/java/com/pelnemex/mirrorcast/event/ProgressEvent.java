/*
 * Event holding one int progress value, set at construction.
 */
package com.pelnemex.mirrorcast.event;

public class ProgressEvent {
    private int progress;

    public ProgressEvent(int progress) {
        this.progress = progress;
    }
}
