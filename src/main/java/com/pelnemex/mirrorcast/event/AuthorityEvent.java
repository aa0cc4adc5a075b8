package com.pelnemex.mirrorcast.event;

/**
 * A peer on /channel.do asked for authority ("Authority").
 */
public class AuthorityEvent {
    public String ip;
    public String name;
    public int deviceType;

    public AuthorityEvent(String ip, String name, int deviceType) {
        this.ip = ip;
        this.name = name;
        this.deviceType = deviceType;
    }
}
