/*
 * Defines disconnect reasons: 0 default, 1 heartbeat timeout, -1 other.
 */
package com.pelnemex.mirrorcast.api;

public class DisconnectCode {
    public static final int DEFAULT = 0;
    public static final int HEARTBEAT_TIME_OUT = 1;
    public static final int OTHER = -1;
}
