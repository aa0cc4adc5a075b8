/*
 * Runnable posted to the UI handler that refits the texture canvas to the remote aspect ratio.
 */
package com.pelnemex.mirrorreceiver.vnc.activity;

class ResetSurfaceTask implements Runnable {
    final DecodeCallback callback;

    ResetSurfaceTask(DecodeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.task.listener.activity.resizeSurface();
    }
}
