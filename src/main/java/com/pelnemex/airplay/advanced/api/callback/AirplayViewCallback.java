/*
 * Receives each mirror's layout so the host can attach it to its views and later detach it.
 */
package com.pelnemex.airplay.advanced.api.callback;

import com.pelnemex.airplay.advanced.receiver.AirplayMirrorLayout;

public interface AirplayViewCallback {

    /**
     * Called on the handler thread when addDevice creates a layout; addDevice then waits for that
     * layout's surface.
     */
    void addView(AirplayMirrorLayout mirrorLayout, String deviceName);

    void removeView(AirplayMirrorLayout mirrorLayout, String deviceName);
}
