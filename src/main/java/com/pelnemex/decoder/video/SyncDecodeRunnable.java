/*
 * Runs AirplayDecoder.syncDecode on whatever thread executes this task.
 */
package com.pelnemex.decoder.video;

class SyncDecodeRunnable implements Runnable {
    final AirplayDecoder outer;

    SyncDecodeRunnable(AirplayDecoder outer) {
        this.outer = outer;
    }

    public void run() {
        outer.syncDecode();
    }
}
