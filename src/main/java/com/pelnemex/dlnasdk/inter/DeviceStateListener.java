/*
 * Callbacks fired when the device named in settings appears or disappears.
 */
package com.pelnemex.dlnasdk.inter;

public interface DeviceStateListener {
    void onDeviceRemoved();

    void onDeviceAdded();
}
