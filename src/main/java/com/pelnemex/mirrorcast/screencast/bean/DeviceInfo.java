/*
 * Holds one peer device's discovery details, filled through setters or from a string map by
 * initFromMap. initFromMap copies only the keys that are present and parses numeric values with
 * Integer.parseInt, so absent keys keep their earlier values: both ports default to 25333 and the
 * rest to Java defaults. toString gives a debug dump of some fields.
 */
package com.pelnemex.mirrorcast.screencast.bean;

import java.util.Map;

public class DeviceInfo {
    private String deviceName;
    private int deviceType;
    private int features;
    private String ipAddress;
    private int protocolVersion;
    /**
     * Default until a "port" key or setPort replaces it.
     */
    private int port = 25333;
    /**
     * Default until a "mirrorport" key or setMirrorPort replaces it.
     */
    private int mirrorPort = 25333;
    private boolean supportNewCast;
    private int discoverType;
    private int width;
    private int height;
    /**
     * Set by SenderDeviceManager: found by discovery (not only a web socket peer), and by which
     * source (1 discover socket server, 2 DiscoverManager).
     */
    private boolean discovered;
    private int connectType;

    public boolean isDiscovered() {
        return discovered;
    }

    public void setDiscovered(boolean discovered) {
        this.discovered = discovered;
    }

    public int getConnectType() {
        return connectType;
    }

    public void setConnectType(int connectType) {
        this.connectType = connectType;
    }

    /**
     * Keys are case-sensitive and mixed in style ("devicetype", "mirrorport" against
     * "protocolVersion", "discoverType"). A non-numeric or null value throws NumberFormatException
     * partway through, leaving earlier keys applied: with name "TV", port "abc" and width "1920",
     * the name is set, parsing port throws, and width is never read. A null map throws
     * NullPointerException.
     */
    public void initFromMap(Map<String, String> map) {
        if (map.containsKey("name")) {
            setName(map.get("name"));
        }
        // The IP string is stored as given, without validation.
        if (map.containsKey("ip")) {
            setIp(map.get("ip"));
        }
        if (map.containsKey("devicetype")) {
            setDeviceType(Integer.parseInt(map.get("devicetype")));
        }
        if (map.containsKey("protocolVersion")) {
            // Stored through setVersion into protocolVersion.
            setVersion(Integer.parseInt(map.get("protocolVersion")));
        }
        if (map.containsKey("port")) {
            setPort(Integer.parseInt(map.get("port")));
        }
        if (map.containsKey("discoverType")) {
            setDiscoverType(Integer.parseInt(map.get("discoverType")));
        }
        if (map.containsKey("width")) {
            setWidth(Integer.parseInt(map.get("width")));
        }
        if (map.containsKey("height")) {
            setHeight(Integer.parseInt(map.get("height")));
        }
        if (map.containsKey("mirrorport")) {
            setMirrorPort(Integer.parseInt(map.get("mirrorport")));
        }

        if (map.containsKey("features")) {
            setFeatures(Integer.parseInt(map.get("features")));
        }
    }

    public String getName() {
        return deviceName;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getDiscoverType() {
        return discoverType;
    }

    public int getFeatures() {
        return features;
    }

    public int getHeight() {
        return height;
    }

    public String getIp() {
        return ipAddress;
    }

    public int getPort() {
        return port;
    }

    public int getWidth() {
        return width;
    }

    /**
     * initFromMap never sets this; only setSupportNewCast does.
     */
    public boolean isSupportNewCast() {
        return supportNewCast;
    }

    public void setName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setDiscoverType(int discoverType) {
        this.discoverType = discoverType;
    }

    public void setFeatures(int features) {
        this.features = features;
    }



    public void setHeight(int height) {
        this.height = height;
    }

    public void setIp(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setMirrorPort(int mirrorPort) {
        this.mirrorPort = mirrorPort;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Writes protocolVersion, the field read from the "protocolVersion" map key.
     */
    public void setVersion(int protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public void setSupportNewCast(boolean supportNewCast) {
        this.supportNewCast = supportNewCast;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Leaves out mirrorPort, discoverType, width, height, discovered and connectType. Example:
     * name "TV", no IP, type 1, features 0, version 2, default port gives
     * WxCastDeviceInfo{deviceName='TV', ipAddress='null', deviceType=1',features=0',
     * protocolVersion=2', port=25333', supportNewCast=false'}.
     */
    @Override
    public String toString() {
        return "WxCastDeviceInfo{" +
                "deviceName='" + deviceName + '\'' +
                ", ipAddress='" + ipAddress + '\'' +
                ", deviceType=" + deviceType +
                '\''
                +",features="+features
                +'\'' +
                ", protocolVersion=" + protocolVersion +
                '\'' +
                ", port=" + port +
                '\'' +
                ", supportNewCast=" + supportNewCast +
                '\'' +
                '}';
    }
}
