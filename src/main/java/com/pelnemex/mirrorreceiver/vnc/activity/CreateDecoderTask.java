/*
 * Runs on the "H264SocketServer" pool to build the activity's H.264 server on a texture Surface,
 * and posts event 4673 when the server is being rebuilt after a surface teardown.
 */
package com.pelnemex.mirrorreceiver.vnc.activity;

import android.view.Surface;

import com.pelnemex.mirrorreceiver.vnc.mgr.EventManager;
import com.pelnemex.mirrorreceiver.vnc.socket.H264SocketServer;

class CreateDecoderTask implements Runnable {
    final SurfaceListener listener;
    final Surface surface;

    CreateDecoderTask(SurfaceListener listener, Surface surface) {
        this.listener = listener;
        this.surface = surface;
    }

    @Override
    public void run() {
        // The null check stops a repeated surface callback from replacing a server that is already
        // running.
        if (listener.activity.h264Server == null) {
            listener.activity.h264Server = new H264SocketServer(surface, listener.activity.h264Port, new DecodeCallback(CreateDecoderTask.this));
            if (listener.resumeOnCreate) {
                EventManager.getInstance().post(4673, null);
            }
        }
    }
}
