package com.pelnemex.mirrorcast.api;

/**
 * A receiver as the sender API hands it to its OnDeviceListener.
 */
public class DeviceBean {
    private String name;
    private String ip;
    private int deviceType;
    private boolean supportPullExMonitor;
    private boolean supportSetQuality;

    public DeviceBean(String name, String ip, int deviceType) {
        this.name = name;
        this.ip = ip;
        this.deviceType = deviceType;
    }

    public void setSupportPullExMonitor(boolean supportPullExMonitor) {
        this.supportPullExMonitor = supportPullExMonitor;
    }

    public void setSupportSetQuality(boolean supportSetQuality) {
        this.supportSetQuality = supportSetQuality;
    }
}
