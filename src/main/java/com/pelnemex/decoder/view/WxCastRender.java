package com.pelnemex.decoder.view;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the soft-decode YUV renderer, which is not rebuilt (the h264decoder stand-in
 * decodes no picture): it tells its OnSurfaceListener of the GL surface, keeps the scale, size and
 * last planes it is given, and draws each frame black.
 */
public class WxCastRender implements GLSurfaceView.Renderer {

    public interface OnSurfaceListener {
        void onSurfaceCreate(GL10 gl, EGLConfig config);

        void onSurfaceChanged(GL10 gl, int width, int height);
    }

    private OnSurfaceListener onSurfaceListener;
    float scaleX = 1;
    float scaleY = 1;
    int frameWidth;
    int frameHeight;
    ByteBuffer y;
    ByteBuffer u;
    ByteBuffer v;

    public void setOnSurfaceListener(OnSurfaceListener onSurfaceListener) {
        this.onSurfaceListener = onSurfaceListener;
    }

    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public void setSize(int width, int height) {
        frameWidth = width;
        frameHeight = height;
    }

    public synchronized void drawFrame(ByteBuffer y, ByteBuffer u, ByteBuffer v) {
        this.y = y;
        this.u = u;
        this.v = v;
    }

    public synchronized void renderStop() {
        y = u = v = null;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        if (onSurfaceListener != null) {
            onSurfaceListener.onSurfaceCreate(gl, config);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        if (onSurfaceListener != null) {
            onSurfaceListener.onSurfaceChanged(gl, width, height);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }
}
