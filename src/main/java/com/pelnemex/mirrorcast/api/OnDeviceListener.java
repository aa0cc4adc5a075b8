/*
 * Declares callbacks for device up, down, connect, disconnect with an int code, and
 * all-disconnect.
 */
package com.pelnemex.mirrorcast.api;

public interface OnDeviceListener {

    void onDeviceUp(DeviceBean info);

    void onDeviceDown(DeviceBean info);

    void onDeviceConnect(DeviceBean info);

    void onDeviceDisconnect(DeviceBean info, int code);

    void onAllDeviceDisconnect();
}
