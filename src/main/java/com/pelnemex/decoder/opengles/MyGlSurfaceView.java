package com.pelnemex.decoder.opengles;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.pelnemex.decoder.view.WxCastRender;

import java.nio.ByteBuffer;

/**
 * The soft-decode picture view: a GL ES 2 surface drawn by WxCastRender (a stand-in renderer) on
 * request. H264Decoder.Draw hands it each decoded frame's Y, U and V planes.
 */
public class MyGlSurfaceView extends GLSurfaceView {
    private final WxCastRender render = new WxCastRender();

    public MyGlSurfaceView(Context context, boolean portrait) {
        super(context);
        setEGLContextClientVersion(2);
        setRenderer(render);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public void setScale(float scaleX, float scaleY) {
        render.setScale(scaleX, scaleY);
    }

    public void setSize(int width, int height) {
        render.setSize(width, height);
    }

    public void drawFrame(ByteBuffer y, ByteBuffer u, ByteBuffer v) {
        render.drawFrame(y, u, v);
        requestRender();
    }

    public void renderStop() {
        render.renderStop();
        requestRender();
    }
}
