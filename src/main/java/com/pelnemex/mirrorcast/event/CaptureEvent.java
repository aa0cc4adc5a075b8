/*
 * Event holding an int code and a DeviceModel payload, both set once by the constructor.
 */
package com.pelnemex.mirrorcast.event;

import com.pelnemex.mirrorcast.DeviceModel;

public class CaptureEvent {
    private int code;
    private DeviceModel payload;

    public CaptureEvent(int codex, DeviceModel model) {
        code = codex;
        payload = model;
    }
}
