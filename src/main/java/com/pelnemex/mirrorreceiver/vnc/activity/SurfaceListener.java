/*
 * Links the texture canvas's surface lifecycle to the H.264 server. When a SurfaceTexture becomes
 * available, it is wrapped in a Surface and CreateDecoderTask is queued on the "H264SocketServer"
 * pool. When the texture is destroyed, StopServerTask runs on a new thread and sets
 * resumeOnCreate, so the next creation posts event 4673.
 */
package com.pelnemex.mirrorreceiver.vnc.activity;

import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.pelnemex.common.Thread.ThreadManager;

class SurfaceListener implements TextureView.SurfaceTextureListener {
    final VncCanvasActivity activity;
    /**
     * Starts false. StopServerTask sets it and CreateDecoderTask reads it, so the event is posted
     * only when a server is recreated after a teardown.
     */
    boolean resumeOnCreate;

    SurfaceListener(VncCanvasActivity activity) {
        this.activity = activity;
        resumeOnCreate = false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        final Surface surface = new Surface(surfaceTexture);
        Log.d("VncCanvasActivity", "onSurfaceTextureAvailable");
        ThreadManager.get("H264SocketServer").execute(new CreateDecoderTask(SurfaceListener.this, surface));
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Log.d("VncCanvasActivity", "onSurfaceTextureDestroyed");
        new Thread(new StopServerTask(SurfaceListener.this)).start();
        // Returning false means TextureView does not release the SurfaceTexture on return. Under
        // the TextureView contract, releasing it is then up to the listener.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
