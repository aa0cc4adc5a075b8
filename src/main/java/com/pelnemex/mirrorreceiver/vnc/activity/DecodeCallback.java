/*
 * Receives callbacks from the server that CreateDecoderTask builds: each successful decode posts
 * event 4672, and a format change asks the activity to refit its texture canvas.
 */
package com.pelnemex.mirrorreceiver.vnc.activity;

import android.util.Log;

import com.pelnemex.mirrorreceiver.vnc.mgr.EventManager;
import com.pelnemex.mirrorreceiver.vnc.socket.H264SocketServer;

class DecodeCallback implements H264SocketServer.Callback {
    final CreateDecoderTask task;

    DecodeCallback(CreateDecoderTask task) {
        this.task = task;
    }

    @Override
    public void onDecodeSuccess() {
        EventManager.getInstance().post(4672, null);
    }

    @Override
    public void resetFormat(int w, int h) {
        Log.e("decodeScreen", w + "  " + h);
        // The resize changes view layout params, so it is posted to the activity's handler rather
        // than run on the calling thread.
        task.listener.activity.handler.post(new ResetSurfaceTask(this));
    }
}
