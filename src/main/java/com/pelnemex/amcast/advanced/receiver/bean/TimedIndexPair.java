/*
 * Public mutable holder for an index, a count and a timestamp, set by the constructor and read
 * directly.
 */
package com.pelnemex.amcast.advanced.receiver.bean;

public class TimedIndexPair {

    public int index;
    public int count;
    public long timestamp;


    public TimedIndexPair(int index, int count, long timestamp) {
        this.index = index;
        this.count = count;
        this.timestamp = timestamp;
    }
}
