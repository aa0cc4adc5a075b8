/*
 * Holds per-device state for a JPEG frame layout: a TextureView, an Activity, a frame list and a
 * stored surface listener. release2 marks the layout released, drops the Activity, empties the
 * frame list, shuts down the pool ReceiverThreadPools returns for "imgRender", and releases the
 * TextureView's SurfaceTexture if one exists. MirrorDisplayManager.removeLayout calls it when a
 * device goes away.
 */
package com.pelnemex.amcast.advanced.receiver;

import android.app.Activity;
import android.view.TextureView;
import android.widget.RelativeLayout;

import com.pelnemex.wxcastcommonlib.utils.WxCastStorageUtil;

import java.util.List;

public class AndroidMirrorJEPGLayout extends RelativeLayout {
    private TextureView.SurfaceTextureListener surfaceListener;
    private TextureView textureView;
    boolean released = false;
    private Activity activity;
    List<byte[]> frames;

    public void release2() {
        released = true;
        activity = null;
        frames.clear();
        ReceiverThreadPools.getPool("imgRender").shutdown();
        if (textureView != null) {
            if (textureView.getSurfaceTexture() != null) {
                textureView.getSurfaceTexture().release();
            }
            textureView = null;
        }
    }


    public byte[] getCacheDir() {
        // Encodes the cache path with the platform default charset.
        return WxCastStorageUtil.CACHE_DIR.getBytes();
    }


    public void setSurfaceTextureListener(TextureView.SurfaceTextureListener surfaceTextureListener) {
        this.surfaceListener = surfaceTextureListener;
    }

    protected AndroidMirrorJEPGLayout() {
        super(null);
    }
}
