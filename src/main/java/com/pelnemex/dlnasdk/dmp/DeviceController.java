package com.pelnemex.dlnasdk.dmp;

import org.jupnp.model.meta.Device;

/**
 * One UPnP device in the manager's lists, with the labels it is shown under. Two controllers are
 * equal when they hold the same device (same UDN), whatever their labels.
 */
public class DeviceController {

    private final Device device;
    private final String friendlyName;
    private final String displayString;
    private final String label;

    public DeviceController(Device device) {
        this(device, device.getDetails().getFriendlyName(), device.getDisplayString(), null);
    }

    public DeviceController(Device device, String displayString) {
        this(device, null, displayString, null);
    }

    public DeviceController(Device device, String friendlyName, String displayString, String label) {
        this.device = device;
        this.friendlyName = friendlyName;
        this.displayString = displayString;
        this.label = label;
    }

    public Device getDevice() {
        return device;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DeviceController
                && device.getIdentity().getUdn().equals(((DeviceController) o).device.getIdentity().getUdn());
    }

    @Override
    public int hashCode() {
        return device.getIdentity().getUdn().hashCode();
    }

    @Override
    public String toString() {
        return (friendlyName != null ? friendlyName : displayString) + (label != null ? " " + label : "");
    }
}
