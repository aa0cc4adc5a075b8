/*
 * Runs on its own thread when the surface is destroyed: it stops the H.264 server and marks the
 * listener so the next creation posts the resume event.
 */
package com.pelnemex.mirrorreceiver.vnc.activity;

class StopServerTask implements Runnable {
    final SurfaceListener listener;

    StopServerTask(SurfaceListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.stopH264Server();
        listener.resumeOnCreate = true;
    }
}
