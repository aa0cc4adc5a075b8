/*
 * Event with public level, start and end ints; the constructor sets only level, leaving start and
 * end at 0.
 */
package com.pelnemex.mirrorcast.event;

public class RangeEvent {
    public int level;
    public int start;
    public int end;

    public RangeEvent(int level) {
        this.level = level;
    }
}
