package com.pelnemex.airplay.advanced.receiver.callback;

import com.pelnemex.airplay.advanced.receiver.AirplayMirrorLayout;

/**
 * Hooks through which the receiver hands a mirror view, tagged with the sender IP, to the hosting
 * screen.
 */
public interface AirplayViewCallback {
    void addView(AirplayMirrorLayout view, String ip);
    void removeView(AirplayMirrorLayout view, String ip);
    void notifyAirplayOpen(String ip);
}
