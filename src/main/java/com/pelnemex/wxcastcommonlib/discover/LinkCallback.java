package com.pelnemex.wxcastcommonlib.discover;

/**
 * Result of one DeviceDiscoverSocketClient exchange, on its worker thread.
 */
public interface LinkCallback {
    /**
     * @param deviceInfo the peer's device JSON
     */
    void linkSuccess(String deviceInfo);

    void linkFail(Exception e);
}
