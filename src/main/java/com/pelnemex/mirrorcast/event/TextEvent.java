/*
 * Event holding a text string and an int count, set at construction.
 */
package com.pelnemex.mirrorcast.event;

public class TextEvent {
    private String text;
    private int count;

    public TextEvent(String text, int count) {
        this.text = text;
        this.count = count;
    }
}
