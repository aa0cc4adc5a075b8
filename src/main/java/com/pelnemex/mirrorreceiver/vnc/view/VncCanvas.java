/*
 * A SurfaceView that keeps a pan offset and a pointer position over a FrameBuffer, with no drawing
 * of its own. A scroll change is forwarded to the frame buffer's onScroll. If follow-pan is on and
 * the pointer has left the visible area, the pointer is then moved to the centre of that area.
 * moveMouse asks the frame buffer to redraw and reports the position through EventManager. Image
 * size and scale come from frameBuffer and scaler, with fixed fallbacks when either is null.
 */
package com.pelnemex.mirrorreceiver.vnc.view;

import android.content.Context;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;

import com.pelnemex.mirrorreceiver.vnc.bean.ConnectionBean;
import com.pelnemex.mirrorreceiver.vnc.bean.MouseEventBean;
import com.pelnemex.mirrorreceiver.vnc.draw.FrameBuffer;
import com.pelnemex.mirrorreceiver.vnc.mgr.EventManager;
import com.pelnemex.mirrorreceiver.vnc.scaling.ScaleHelper;

/**
 * 使用TextureView
 */
@Deprecated
public class VncCanvas extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Supplies the image size and the redraw calls; onScrollChanged and moveMouse dereference it
     * without a null check.
     */
    public FrameBuffer frameBuffer;
    public ScaleHelper scaler;
    /**
     * Pointer position in the same coordinate space as scrollX/scrollY, so it can be compared
     * against the visible window directly.
     */
    public int mouseX;
    public int mouseY;

    public ConnectionBean connectionBean;

    public VncCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public Handler handler = new Handler();

    /**
     * Copied from the view's scroll position in onScrollChanged and used as the left/top of the
     * visible window.
     */
    public int scrollX = 0;
    public int scrollY = 0;


    Object lock = new Object();

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d("VncCanvas", "surfaceCreated");
        synchronized (lock) {
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }


    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d("VncCanvas", "surfaceDestroyed");
        synchronized (lock) {
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        scrollX = l;
        scrollY = t;
        // frameBuffer, connectionBean and scaler must all be set before the view scrolls, since
        // this path uses each of them.
        frameBuffer.onScroll(scrollX, scrollY);
        keepMouseVisible();
    }

    public void setImageMatrix(Matrix matrix) {

    }

    private void keepMouseVisible() {
        Log.d("VncCanvas", "mouseFollowPan");
        if (connectionBean.getFollowPan() && scaler.canPan()) {
            int panX = scrollX;
            int panY = scrollY;
            int visibleWidth = getVisibleWidth();
            int visibleHeight = getVisibleHeight();
            // Example: scroll (100, 50), visible 400x300 and mouseX 600; 600 is outside [100,
            // 500), so the pointer moves to (300, 200).
            if (!(mouseX >= panX && mouseX < panX + visibleWidth) ||
                    !(mouseY >= panY && mouseY < panY + visibleHeight)) {
                moveMouse(panX + visibleWidth / 2, panY + visibleHeight / 2);
            }
        }
    }


    public void moveMouse(int x, int y) {
        // A redraw is requested once while the old position is still stored and once after the new
        // one is stored.
        frameBuffer.redraw();
        mouseX = x;
        mouseY = y;
        frameBuffer.redraw();
        // Sends the new position with zero modifiers and zero button mask.
        EventManager.getInstance().sendEvent(4663, new MouseEventBean(x, y, 0, 0));
    }

    public int getCenteredXOffset() {
        if (frameBuffer == null)
            return 0;
        // Half the difference between bitmap and view size; for example, bitmap width 1920 and
        // view width 1080 give 420, and the result is negative when the view is wider.
        return (frameBuffer.bitmapWidth - this
                .getWidth()) / 2;
    }

    public int getCenteredYOffset() {
        if (frameBuffer == null)
            return 0;
        return (frameBuffer.bitmapHeight - this
                .getHeight()) / 2;
    }

    public int getImageHeight() {
        if (frameBuffer == null) return 0;
        return frameBuffer.bitmapHeight;
    }

    public int getImageWidth() {
        if (frameBuffer == null) return 0;
        return frameBuffer.bitmapWidth;
    }

    public float getScale() {
        if (scaler == null) {
            return 1f;
        } else {
            return scaler.getScale();
        }
    }

    public ImageView.ScaleType getScaleType() {
        return ImageView.ScaleType.MATRIX;
    }

    public int getVisibleHeight() {
        // The image size divided by the scale, rounded to the nearest int; for example, height
        // 1080 at scale 2 gives 540.
        return (int) (1.0f * getImageHeight() / getScale() + 0.5);
    }

    public int getVisibleWidth() {
        return (int) (1.0f * getImageWidth() / getScale() + 0.5);
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
    }


}
