/*
 * Delivers a text message tagged with a session id.
 */
package com.pelnemex.airplayreceiver.callback;

public interface AirplayEventCallback {

    void notifyEvent(String id, String msg);
}
