package com.pelnemex.mirrorcast.event;

/**
 * A peer on /channel.do that asks this device to cast to it (link type 3 or 4, or a peer
 * without a name).
 */
public class ChannelDeviceEvent {
    public String ip;
    public String name;
    public int deviceType;

    public ChannelDeviceEvent(String ip, String name, int deviceType) {
        this.ip = ip;
        this.name = name;
        this.deviceType = deviceType;
    }
}
