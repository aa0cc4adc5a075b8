/*
 * A TrajectoryListener whose three callbacks do nothing, for places that need a listener but
 * should ignore its events.
 */
package com.pelnemex.amcastreceiver.manager;

import android.graphics.Path;

class EmptyListener implements TrajectoryManager.TrajectoryListener {

    @Override
    public void onFrame(Path frame) {

    }

    @Override
    public void onStartTrack() {

    }

    @Override
    public void onStopTrack() {

    }
}
