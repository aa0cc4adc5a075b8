/*
 * Receives notice when a mirroring session with the given id starts or stops.
 */
package com.pelnemex.airplayreceiver.api.callback;

public interface AirplayDeviceStatusCallback {

    void onMirrorStart(String id);

    void onMirrorStop(String id);

}
