package com.pelnemex.mirrorcast.screencast.bean;

/**
 * What a /channel.do peer told in its connect Key, kept per IP.
 */
public class ChannelClientInfo {
    private String name;
    private int castType;
    private int linkType;
    private int deviceType;
    private int version;
    private String ip;
    private int mirrorModeType;

    public ChannelClientInfo(String name, int castType, int linkType, int deviceType, int version, String ip, int mirrorModeType) {
        this.name = name;
        this.castType = castType;
        this.linkType = linkType;
        this.deviceType = deviceType;
        this.version = version;
        this.ip = ip;
        this.mirrorModeType = mirrorModeType;
    }
}
