/*
 * A TextureView that shows a remote framebuffer with a pan offset, a zoom scale and an optional
 * pointer overlay. setup must run first: it stores the connection and framebuffer size, creates a
 * FrameBufferDrawer unless encodeType is 1, and computes drawRect. Touch input runs from
 * processMotionEvent to processPointerAction, which sets the button mask, and then to
 * processPointerEvent, which clamps the position, redraws, sends the event and may pan. pan and
 * keepMouseInView change scrollX/scrollY and then call updateTransform, which rebuilds the matrix
 * given to setImageMatrix. reDraw then draws on a new thread through drawRegion, either as a
 * main-thread setTransform or as a bitmap drawn into a locked canvas.
 */
package com.pelnemex.mirrorreceiver.vnc.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.TextureView;
import android.widget.ImageView;

import com.pelnemex.androidvnc.antlersoft.android.bc.BCFactory;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.mirrorreceiver.DrawableResources;
import com.pelnemex.mirrorreceiver.manager.ConnectionManager;
import com.pelnemex.mirrorreceiver.vnc.bean.ConnectionBean;
import com.pelnemex.mirrorreceiver.vnc.bean.MouseEventBean;
import com.pelnemex.mirrorreceiver.vnc.decode.FrameDecoder;
import com.pelnemex.mirrorreceiver.vnc.draw.FrameBuffer;
import com.pelnemex.mirrorreceiver.vnc.draw.FrameBufferDrawer;
import com.pelnemex.mirrorreceiver.vnc.mgr.EventManager;
import com.pelnemex.mirrorreceiver.vnc.scaling.ScaleHelper;
import com.pelnemex.mirrorreceiver.vnc.utils.DensityUtils;

import vnc.Utils;

/**
 * VNC绘制板，使用TextureView来显示视频
 */
public class VncCanvas2 extends TextureView {

    /**
     * Stays null when encodeType is 1; the size getters then fall back to framebufferWidth/Height.
     */
    public FrameBuffer frameBuffer;
    public ScaleHelper scaler;
    /**
     * Pointer position in framebuffer units, clamped to [0, framebufferWidth-1] x [0,
     * framebufferHeight-1] by processPointerEvent.
     */
    public int mouseX;
    public int mouseY;

    public ConnectionBean connectionBean;

    public VncCanvas2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Remote size from setup; the coordinate conversions divide by these, so setup has to run
     * before they are used.
     */
    private int framebufferWidth;
    private int framebufferHeight;

    /**
     * When false, reDraw does nothing, but redraw() ignores this flag.
     */
    private boolean reDrawEnabled = true;

    //按下时是否使用另一种按键掩码
    public boolean followMouse = false;

    /**
     * Decoded from the resources on the first pointer draw and reused afterwards.
     */
    Bitmap mouseIcon;

    public Handler handler = new Handler();

    public int scrollX = 0;
    public int scrollY = 0;

    /**
     * The matrix object handed in through setImageMatrix, which updateTransform resets and
     * rebuilds; while it is null, drawing applies no transform.
     */
    Matrix drawMatrix;

    /**
     * Unlike reDraw, this starts a drawing thread whatever reDrawEnabled holds.
     */
    public void redraw() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                drawRegion(null, ConnectionManager.getInstance().isMouseVisible());
            }
        }).start();
    }

    /**
     * The decoder takes the frameBuffer present at call time, so call this after setup; each
     * decoded update triggers reDraw.
     */
    public FrameDecoder createDecoder() {
        return new FrameDecoder(frameBuffer, new FrameDecoder.DecodeCallback() {
            @Override
            public void onFrameUpdated() {
                reDraw();
            }
        });
    }

    public void setup(ConnectionBean connectionBean, int w, int h) {
        this.connectionBean = connectionBean;
        this.framebufferWidth = w;
        this.framebufferHeight = h;
        // Memory class in megabytes, also passed to FrameBufferDrawer.
        int heapSize = BCFactory.getInstance().getBCActivityManager().getMemoryClass(Utils.getActivityManager(getContext()));
        boolean useFull = false;
        if (this.connectionBean.getForceFull() == 0) {
            // Estimates 7 bytes per pixel against the heap in bytes; for example, 1920x1080 needs
            // 14,515,200 bytes, which fits a 64 MB class (67,108,864).
            useFull = framebufferWidth * framebufferHeight * 7 <= heapSize * 1024 * 1024;
        } else if (this.connectionBean.getForceFull() == 1) {
            useFull = true;
        }
        Log.d("VncCanvas", "useFull :" + useFull);
        // With encodeType 1, no bitmap buffer is created, and drawRegion uses the setTransform
        // path when renderMode is 0.
        if (this.connectionBean.encodeType != 1) {
            //bitmap
            frameBuffer = new FrameBufferDrawer(w, h, this, this.connectionBean.displayWidth, this.connectionBean.displayHeight, heapSize);
        }
        computeDrawRect(this.connectionBean.displayWidth, this.connectionBean.displayHeight, w, h);
    }

    /**
     * Builds a rect at the origin with the destination aspect ratio that fits within the source
     * size. Example: source 1080x2340 and destination 1920x1080 give rs 0.46 < rd 1.78, so the
     * rect is 1080 wide and 1080*1080/1920 = 607 high.
     */
    private void computeDrawRect(int sw, int sh, int dw, int dh) {
        drawRect = new Rect();
        float rs = 1.0f * sw / sh;
        float rd = 1.0f * dw / dh;
        if (rs > rd) {
            drawRect = new Rect(0, 0, sh * dw / dh, sh);
        } else if (rs < rd) {
            drawRect = new Rect(0, 0, sw, sw * dh / dw);
        } else {
            drawRect = new Rect(0, 0, sw, sh);
        }
    }

    /**
     * Turns a view-pixel drag into framebuffer units by dividing by the scale, then clamps so the
     * scroll stays in [0, image - visible]. Example: at scale 2, dx 100 gives sx 50; with scrollX
     * 10, dx -100 gives -50, which is clamped to -10. Returns whether any movement was requested.
     */
    public boolean pan(int dx, int dy) {
        double scale = getScale();
        double sx = dx / scale;
        double sy = dy / scale;

        if (scrollX + sx < 0) {
            sx = -scrollX;
        }
        if (scrollY + sy < 0) {
            sy = -scrollY;
        }

        if (scrollX + getVisibleWidth() + sx > getImageWidth()) {
            sx = getImageWidth() - getVisibleWidth() - scrollX;
        }
        if (scrollY + getVisibleHeight() + sy > getImageHeight()) {
            sy = getImageHeight() - getVisibleHeight() - scrollY;
        }
        // The compound assignment casts back to int, so a fractional shift is truncated.
        scrollX += sx;
        scrollY += sy;
        if (!(sx == 0 && sy == 0))
            updateTransform();
        return !(sx == 0 && sy == 0);
    }

    /**
     * Translates by the scroll converted to view pixels and then scales; because postScale comes
     * second, the translation is scaled as well.
     */
    public void updateTransform() {
        float s = getScale();
        if (drawMatrix != null) {
            drawMatrix.reset();
            Log.d("VncCanvas", "changePCXPointToPhoneXPoint" + scrollX + "absoluteYPosition:" + scrollY);
            drawMatrix.postTranslate(-framebufferXToViewX(scrollX), -framebufferYToViewY(scrollY));
            drawMatrix.postScale(s, s);
        }

        reDraw();
    }


    /**
     * Used to run setTransform and the mouse callback on the main looper.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Each call starts a new thread; in the bitmap path, concurrent threads are serialized by
     * lock.
     */
    private void reDraw() {
        Log.d("VncCanvas", "reDraw");
        if (reDrawEnabled) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    drawRegion(null, ConnectionManager.getInstance().isMouseVisible());
                }
            }).start();
        }
    }

    /**
     * The bitmap is stretched into this rect from computeDrawRect, with drawMatrix applied on top.
     */
    private Rect drawRect;

    /**
     * Keeps one thread at a time between lockCanvas and unlockCanvasAndPost.
     */
    Object lock = new Object();

    /**
     * Scales by view width over framebuffer width; for example, view 1080, framebuffer 1920 and x
     * 960 give 540. Returns 0 before layout, when the width is still 0.
     */
    public int framebufferXToViewX(int x) {
        if (getWidth() == 0) return 0;
        return getWidth() * x / framebufferWidth;
    }

    public int framebufferYToViewY(int y) {
        if (getHeight() == 0) return 0;
        return getHeight() * y / framebufferHeight;
    }

    VncCallbacks.MouseCallback mouseCallback;

    public void setImageMatrix(Matrix matrix) {
        drawMatrix = matrix;
    }

    public void setMouseCallback(VncCallbacks.MouseCallback callback) {
        this.mouseCallback = callback;
    }

    private void drawRegion(Rect r, final boolean mouseVisible) {
        if (connectionBean == null) return;
        if (connectionBean.renderMode == 0 && connectionBean.encodeType == 1) {
            // Posts the matrix and the pointer position to the main thread after a 100 ms delay
            // instead of drawing a bitmap.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setTransform(drawMatrix);
                    if (mouseCallback != null) {
                        // The pointer's offset from the scroll origin is converted to view pixels
                        // and multiplied by the zoom scale, to match the transformed image.
                        int x = (int) (framebufferXToViewX(mouseX - scrollX) * getScale());
                        int y = (int) (framebufferYToViewY(mouseY - scrollY) * getScale());
                        mouseCallback.onMouseMoved(x, y);
                    }
                }
            }, 100);
        } else {
            //bitmap
            if (r == null) {
                synchronized (lock) {
                    Canvas lockCanvas = lockCanvas();
                    // lockCanvas returns null when no surface is available, and then nothing is
                    // drawn.
                    if (lockCanvas == null) return;
                    lockCanvas.drawColor(Color.BLACK);
                    if (drawMatrix != null) lockCanvas.setMatrix(drawMatrix);
                    // The black-filled canvas is still posted, so a missing or recycled bitmap
                    // shows as a black frame.
                    if (frameBuffer == null || frameBuffer.bitmap == null || frameBuffer.bitmap.isRecycled()) {
                        unlockCanvasAndPost(lockCanvas);
                        return;
                    }
                    lockCanvas.drawBitmap(frameBuffer.bitmap, null, drawRect, new Paint());
                    //绘制鼠标
                    if (mouseVisible) {
                        Rect mouseRect = new Rect();
                        // The icon rect is 10x17 dp at the pointer's view position; the canvas
                        // matrix pans and scales it together with the image.
                        mouseRect.left = framebufferXToViewX(mouseX);
                        mouseRect.right = mouseRect.left + DensityUtils.dp2px(getContext(), 10f);
                        mouseRect.top = framebufferYToViewY(mouseY);
                        mouseRect.bottom = mouseRect.top + DensityUtils.dp2px(getContext(), 17f);
                        if (mouseIcon == null) {
                            mouseIcon = BitmapFactory.decodeResource(getContext().getResources(), DrawableResources.mouse_icon);
                        }
                        lockCanvas.drawBitmap(mouseIcon, null, mouseRect, new Paint());
                    }
                    unlockCanvasAndPost(lockCanvas);
                }
            } else {
                synchronized (lock) {
                    // The dirty rect is converted to view coordinates, and lockCanvas(dst) limits
                    // the update to that area.
                    Rect dst = new Rect(framebufferXToViewX(r.left),
                            framebufferYToViewY(r.top),
                            framebufferXToViewX(r.right),
                            framebufferYToViewY(r.bottom));
                    Canvas lockCanvas = lockCanvas(dst);
                    lockCanvas.drawColor(Color.BLACK);
                    lockCanvas.drawBitmap(frameBuffer.bitmap, r, dst, new Paint());
                    unlockCanvasAndPost(lockCanvas);
                }
            }
        }
    }

    /**
     * Inverse of framebufferXToViewX, followed by division by the scale, with no scroll offset
     * added. Example: view 1080, framebuffer 1920 and x 540 give 960, which becomes 480 at scale
     * 2. The integer division happens before the scale division.
     */
    public int viewXToFramebufferX(int x) {
        if (getWidth() == 0) {
            return 0;
        }

        Logger.log("VncCanvas", "changePhonePointToPCPoint framebufferWidth : " + framebufferWidth + " getWidth:" + getWidth() + " x:" + x + " scale:" + getScale());
        return (int) ((framebufferWidth * x / getWidth()) / getScale());
    }

    public int viewYToFramebufferY(int y) {
        if (getHeight() == 0) {
            return 0;
        }
        Logger.log("VncCanvas", "changePhonePointToPCPoint framebufferHeight : " + framebufferHeight + " getHeight:" + getHeight() + " y:" + y + "scale:" + getScale());
        return (int) ((framebufferHeight * y / getHeight()) / getScale());
    }

    /**
     * Without a frame buffer, the framebuffer size from setup stands in for the bitmap size.
     */
    public int getCenteredXOffset() {
        if (frameBuffer == null)
            return (getImageWidth() - this
                    .getWidth()) / 2;
        return (frameBuffer.bitmapWidth - this
                .getWidth()) / 2;
    }

    public int getCenteredYOffset() {
        if (frameBuffer == null)
            return (getImageHeight() - this
                    .getHeight()) / 2;
        return (frameBuffer.bitmapHeight - this
                .getHeight()) / 2;
    }

    public int getImageHeight() {
        if (frameBuffer == null) return framebufferHeight;
        return frameBuffer.bitmapHeight;
    }

    public int getImageWidth() {
        if (frameBuffer == null) return framebufferWidth;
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
        return (int) (1.0f * getImageHeight() / getScale() + 0.5);
    }

    public int getVisibleWidth() {
        return (int) (1.0f * getImageWidth() / getScale() + 0.5);
    }

    public void setScaleType(ImageView.ScaleType scaleType) {

    }

    /**
     * Does nothing unless follow-mouse is on; a null scaler is treated as able to pan.
     */
    public void keepMouseInView() {
        if (connectionBean == null) return;
        if (!connectionBean.getFollowMouse()) return;
        if (scaler != null && !scaler.canPan()) return;

        int newx = mouseX;
        int newy = mouseY;
        Log.d("VncCanvas", "mouseX:" + mouseX + "mouseY:" + mouseY);
        int dx = getVisibleWidth();
        int dy = getVisibleHeight();
        int maxx = getImageWidth();
        int maxy = getImageHeight();
        int panx = scrollX;
        int pany = scrollY;
        int border = 5;

        // If the pointer is within border of the right edge, the window shifts so the pointer sits
        // border pixels inside it, capped at maxx - dx. Example: visible 500, scrollX 0 and mouseX
        // 498 give 498 >= 495, so newx becomes 3. If the pointer is left of the window, the window
        // starts border pixels before it, floored at 0. Otherwise the scroll stays as it is.
        if (newx - panx >= dx - border) {
            newx = newx - dx + border;
            if (newx + dx > maxx)
                newx = maxx - dx;
        } else if (newx < panx + border) {
            newx -= border;
            if (newx < 0)
                newx = 0;
        } else
            newx = panx;
        boolean scrolled = false;

        if (newx != panx) {
            scrolled = true;
            scrollX = newx;
        }

        // Applies the same rule vertically with dy and maxy.
        if (newy - pany >= dy - border) {
            newy = newy - dy + border;
            if (newy + dy > maxy)
                newy = maxy - dy;
        } else if (newy < pany + border) {
            newy -= border;
            if (newy < 0)
                newy = 0;
        } else
            newy = pany;
        if (newy != pany) {
            scrolled = true;
            scrollY = newy;
        }
        if (scrolled) {
            updateTransform();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Passes the stored scroll fields, not l and t; frameBuffer, connectionBean and scaler
        // must be non-null here.
        frameBuffer.onScroll(scrollX, scrollY);
        keepMouseVisible();
    }

    //鼠标不在可见区域时，移到可见区域中心
    private void keepMouseVisible() {
        Log.d("VncCanvas", "mouseFollowPan");
        if (connectionBean.getFollowPan() && scaler.canPan()) {
            int panX = scrollX;
            int panY = scrollY;
            int visibleWidth = getVisibleWidth();
            int visibleHeight = getVisibleHeight();
            if (!(mouseX >= panX && mouseX < panX + visibleWidth) ||
                    !(mouseY >= panY && mouseY < panY + visibleHeight)) {
                // Recentres the pointer in the visible window, for example scroll (100, 50) with
                // visible 400x300 gives (300, 200).
                moveMouse(panX + visibleWidth / 2, panY + visibleHeight / 2);
            }
        }
    }

    public void moveMouse(int x, int y) {
        // A redraw is requested before and after the position changes, and the event carries no
        // modifiers or buttons.
        frameBuffer.redraw();
        mouseX = x;
        mouseY = y;
        frameBuffer.redraw();
        EventManager.getInstance().sendEvent(4663, new MouseEventBean(x, y, 0, 0));
    }

    //鼠标模型的移动，处理mouseX，mouseY
    public boolean processPointerEvent(int x, final int y, final int modifiers, final int action) {
        // x and y are clamped against the framebuffer size, so they are taken as framebuffer
        // units; processMotionEvent passes raw event coordinates unchanged. Example: width 1920
        // and x 2000 give mouseX 1919, and x -3 gives 0.
        Log.d("VncCanvas", "processPointerEvent thread pool execute x:" + x + " y:" + y + " modifiers:" + modifiers + "pointerMask:" + pointerMask);
        mouseX = x;
        mouseY = y;
        //移动时，防止超出PC的边界
        if (x < 0) {
            mouseX = 0;
        }
        else if (x >= framebufferWidth) {
            mouseX = framebufferWidth - 1;
        }
        if (y < 0) {
            mouseY = 0;
        }
        else if (y >= framebufferHeight) {
            mouseY = framebufferHeight - 1;
        }
        Log.d("VncCanvas", "mouseX:" + mouseX + ", mouseY:" + mouseY);
        if (frameBuffer != null) {
            frameBuffer.redraw();
        } else {
            reDraw();
        }
        //无按键、无修饰键的移动时重绘
        if (action == MotionEvent.ACTION_MOVE && modifiers == 0 && pointerMask == 0) {
            Log.d("VncCanvas", "processPointerEvent thread pool execute 不发");
            reDraw();
        }
        // The metaState from processPointerAction arrives as modifiers and is sent next to the
        // current button mask.
        EventManager.getInstance().sendEvent(4663, new MouseEventBean(mouseX, mouseY, modifiers, pointerMask));
        //如果开启鼠标跟随，让图像跟着鼠标移动
        keepMouseInView();
        return true;
    }

    /**
     * Takes two parameters, so it is an overload, not an override of
     * View.onTouchEvent(MotionEvent).
     */
    public boolean onTouchEvent(MotionEvent evt, boolean longPressRightClick) {
        return processMotionEvent(evt, longPressRightClick, followMouse);
    }


    public boolean processMotionEvent(MotionEvent evt, boolean longPressRightClick, boolean useRightButton) {
        return processPointerAction((int) evt.getX(), (int) evt.getY(), evt.getAction(), evt.getMetaState(), longPressRightClick, useRightButton);
    }

    /**
     * 1 or 4 while pressed and 0 after ACTION_UP; other actions keep the previous value.
     */
    private int pointerMask = 0;

    public boolean processPointerAction(int x, int y, int action, int metaState,
                                        boolean longPressRightClick, boolean useRightButton) {
        // With longPressRightClick, every move sets the mask again, so a drag keeps the button
        // held.
        if (action == MotionEvent.ACTION_DOWN || (longPressRightClick && action == MotionEvent.ACTION_MOVE)) {
            if (useRightButton)
                pointerMask = 4;
            else
                pointerMask = 1;
        } else if (action == MotionEvent.ACTION_UP) {
            pointerMask = 0;
        }
        return processPointerEvent(x, y, metaState, action);
    }


}
