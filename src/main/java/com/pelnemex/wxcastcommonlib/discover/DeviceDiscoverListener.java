package com.pelnemex.wxcastcommonlib.discover;

/**
 * Events of DeviceDiscoverSocketServer; they arrive on its worker threads.
 */
public interface DeviceDiscoverListener {
    void onOpen();

    /**
     * A peer at ip connected and sent its device JSON (NAME, DEVICETYPE, VERSION, PORT...).
     */
    void onDeviceFound(String ip, String info);

    void onDeviceLost(String ip, String info);

    void onClose();

    void onError(Exception e);
}
