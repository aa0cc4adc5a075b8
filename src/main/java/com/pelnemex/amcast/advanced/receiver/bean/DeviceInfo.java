/*
 * Describes a device by its name, address and port, which are fixed at construction, and by two
 * mutable flags, selected and connected.
 */
package com.pelnemex.amcast.advanced.receiver.bean;

public class DeviceInfo {

    /**
     * A new device starts unselected, and connected also defaults to false.
     */
    private boolean selected = false;
    private boolean connected;
    private String name;
    private String address;
    private int port;

    public DeviceInfo(String name, String address,int port) {
        this.name = name;
        this.address = address;
        this.port = port;
    }

    public String getName() {
        return name;
    }

    public int getPort() {
        return port;
    }

    public String getAddress() {
        return address;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }
}
