/*
 * Callback interface that reports a time value in seconds through onTime.
 */
package com.pelnemex.mirrorcast.castinterface;

public interface TimeCallback {
    void onTime(long seconds);
}
