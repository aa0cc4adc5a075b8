/*
 * Event holding a label string and an int count, set at construction.
 */
package com.pelnemex.mirrorcast.event;

public class LabelEvent {
    private String label;
    private int count;

    public LabelEvent(String label, int count) {
        this.label = label;
        this.count = count;
    }
}
