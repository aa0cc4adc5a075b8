/*
 * Holds a mirroring sender device's name, IP address, type code and whether it came from a channel
 * server. There are no setters or getters, so the values are fixed at construction and only
 * toString exposes them.
 */
package com.pelnemex.baselib.tv.mirrormanager;

public class MirrorSenderDevice {
    private String deviceName;
    private String ipAddress;
    private int deviceType;
    private boolean fromChannelServer;

    /**
     *
     * @param nickName 设备名称
     * @param ip ip地址
     * @param type 设备类型
     * @param fromChannelServer 是否从渠道商服务器获取的设备
     */
    public MirrorSenderDevice(String nickName, String ip, int type, boolean fromChannelServer) {
        this.deviceName = nickName;
        this.ipAddress = ip;
        this.deviceType = type;
        this.fromChannelServer = fromChannelServer;
    }

    /**
     * Prints all four fields, with the name and IP in single quotes.
     */
    @Override
    public String toString() {
        return "MirrorSenderDevice{" +
                "deviceName='" + deviceName + '\'' +
                ", ipAddress='" + ipAddress + '\'' +
                ", deviceType=" + deviceType +
                ", fromChannelServer=" + fromChannelServer +
                '}';
    }
}
