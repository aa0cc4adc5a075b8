/*
 * Event carrying a name string, set at construction and read by getName.
 */
package com.pelnemex.mirrorcast.event;

public class TitleEvent {
    private String name;

    public TitleEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
