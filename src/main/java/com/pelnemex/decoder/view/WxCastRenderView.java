/*
 * TextureView that shows a mirrored picture through a Matrix transform and turns touches into
 * gestures for an OnGestureListener. initRenderSize sets the base scale (scaleX, scaleY) that fits
 * the picture inside the view. Pinches multiply the matrix about the view centre, and one-finger
 * drags pan it while it is zoomed past 1. After each change, checkLimits snaps back to the base
 * scale or pulls the edges in. Taps, long presses, unzoomed drags and two-finger wheel drags reach
 * the listener after mapTouchEvent rewrites the event's coordinates into the fitted picture's
 * pixels; both depend on the sizes initRenderSize stores.
 */
package com.pelnemex.decoder.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.TextureView;

import java.nio.ByteBuffer;

/**
 * 投屏画面显示 View，支持缩放和手势
 * The hardware decoder renders into its SurfaceTexture; built for soft decode, it tells a
 * WxCastRender.OnSurfaceListener of the surface and takes the decoded planes through drawFrame.
 */
public class WxCastRenderView extends TextureView
        implements ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
    private float offsetY;
    private float offsetX;

    public interface OnGestureListener {

        /**
         * 长按事件回调
         */
        void onLongPress(MotionEvent event);

        /**
         * 双击事件回调
         */
        boolean onDoubleTap(MotionEvent event);

        /**
         * 单指滚动回调，画面未放大时触发
         */
        boolean onScroll(MotionEvent event, boolean pad);

        /**
         * 单击确认事件回调，双击不触发
         */
        boolean onSingleTapConfirmed(MotionEvent event, boolean pad);

        /**
         * 单指滚动后的抬起事件回调，返回 true 时拦截该事件
         */
        boolean onScrollUp(MotionEvent event, boolean pad);

        /**
         * 双指滚轮回调，upValue 表示纵向滚动距离小于 0
         */
        boolean onWheel(MotionEvent event, boolean upValue);
    }

    /**
     * Current transform, applied with setTransform. Its MSCALE values are absolute, so the resting
     * state is the base scale, not 1.
     */
    private Matrix matrix = new Matrix();

    private float scale = 1f;
    private float minScale = 0;
    private boolean enabled = true;
    private OnGestureListener gestureListener;
    private WxCastRender render;
    /**
     * Set when an unzoomed one-finger drag is forwarded, so the following ACTION_UP goes to
     * onScrollUp.
     */
    private boolean pendingScroll;
    /**
     * Size of the fitted picture in pixels, returned by getSurfaceWidth and getSurfaceHeight.
     */
    private float targetWidth;
    private float targetHeight;
    /**
     * Base scale, target size over view size. checkLimits snaps back to it when the picture is
     * zoomed out below it, and mapTouchEvent multiplies by it.
     */
    private float scaleX;
    private float scaleY;
    /**
     * View size used for the centre focus and the edge limits; the four-argument initRenderSize
     * sets it to the fitted picture size rather than the measured size.
     */
    private int viewHeight;
    private int viewWidth;
    private boolean scaling;

    /**
     * 检查图像的位置和缩放，以确保它在屏幕内
     * 移出或超过边界
     */
    private void checkLimits() {
        float[] values = new float[9];
        matrix.getValues(values);
        float x = values[Matrix.MTRANS_X];
        float y = values[Matrix.MTRANS_Y];
        float xScale = values[Matrix.MSCALE_X];
        float yScale = values[Matrix.MSCALE_Y];
        Log.d("WxCastRenderView", "checkLimits: " + x + " " +
                y + " " +xScale+ " " +yScale);


        // Below the base scale on either axis, the whole matrix is replaced by the base scale
        // about the centre. Example: base 0.75 x 1, pinched to 0.6 x 0.8, becomes 0.75 x 1 again,
        // centred.
        if (Math.abs(xScale) < scaleX || Math.abs(yScale) < scaleY) {
            float xInitialFocus = viewWidth / 2.0F;
            float yInitialFocus = viewHeight / 2.0F;
            matrix.setTranslate(0, 0);
            matrix.setScale(scaleX, scaleY, xInitialFocus, yInitialFocus);
            setTransform(matrix);
            return;
        } else {
            // Only a picture scaled past 1 overhangs the view, so only then are its edges pulled
            // in; between the base scale and 1 the picture stays where it is.
            if (Math.abs(xScale) > 1) {

                //水平
                if (x > 0) {
                    matrix.postTranslate(-x, 0);
                }
                // viewWidth * xScale + x is the right edge. Example: viewWidth 1000, xScale 2 and
                // x -1200 put that edge at 800, so the picture shifts by 200 to end at 1000.
                if (viewWidth * xScale + x < viewWidth) {
                    matrix.postTranslate(viewWidth - x - viewWidth * xScale, 0);
                }
            }

            if (Math.abs(yScale) > 1) {
                //垂直
                if (y > 0) {
                    matrix.postTranslate(0, -y);
                }
                if (viewHeight * yScale + y < viewHeight) {
                    matrix.postTranslate(0, viewHeight - y - viewHeight * yScale);
                }
            }
        }
        setTransform(matrix);
        invalidate();
    }

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    /**
     * Set once the listener accepts a two-finger wheel drag. Pinches and one-finger drags are then
     * ignored until ACTION_UP or ACTION_CANCEL clears it.
     */
    private boolean multiTouchActive;

    /**
     * The GestureDetector also takes this view as its double-tap listener, so a single tap is
     * confirmed only when no second tap follows.
     */
    private void initGestureDetectors() {
        scaleDetector = new ScaleGestureDetector(getContext(), this);
        scaleDetector.setQuickScaleEnabled(false); // 单指双击后滑动不放大

        gestureDetector = new GestureDetector(getContext(), this);
        gestureDetector.setOnDoubleTapListener(this);
    }

    /**
     * Creates the detectors that onTouchEvent uses.
     */
    public WxCastRenderView(Context context) {
        super(context, null);
        initGestureDetectors(); // 初始化手势监听
    }

    /**
     * The soft-decode view: listener hears of the surface once the SurfaceTexture exists, and
     * drawFrame hands the decoded planes to a WxCastRender (a stand-in that draws nothing here).
     */
    public WxCastRenderView(Context context, boolean soft, final WxCastRender.OnSurfaceListener listener) {
        // Only this constructor creates a render, and only when soft is true; otherwise
        // setRenderSize, drawFrame and renderStop reach only the SurfaceTexture or do nothing.
        this(context);
        if (soft) {
            render = new WxCastRender();
            setSurfaceTextureListener(new SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    if (listener != null) {
                        // The listener gets null in place of GL objects: first onSurfaceCreate,
                        // then onSurfaceChanged with the view size.
                        listener.onSurfaceCreate(null, null);
                        listener.onSurfaceChanged(null, width, height);
                    }
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                    if (listener != null) {
                        listener.onSurfaceChanged(null, width, height);
                    }
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    // Returning true lets the TextureView release the SurfaceTexture itself.
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                }
            });
        }
    }

    public WxCastRenderView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initGestureDetectors(); // 初始化手势监听
    }

    public WxCastRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGestureDetectors(); // 初始化手势监听
    }

    /**
     * Scale 1 makes the picture fill the whole view, ignoring its aspect. Example: a 1920x1080
     * view with base 0.75 x 1 shows the picture stretched to 1920 wide. checkLimits then changes
     * nothing, since 1 is neither below the base nor above 1.
     */
    public void resetScale(){
        float xInitialFocus = viewWidth / 2.0F;
        float yInitialFocus = viewHeight / 2.0F;
        matrix.setScale(1, 1, xInitialFocus, yInitialFocus);
        checkLimits();
    }

    public void fillScreen(){
        // Multiplies the base scale by 1 over its smaller axis, which keeps the aspect while the
        // other axis fills the view. Example: base 0.75 x 1 gives f = 1.333 and a scale of 1 x
        // 1.333, so the picture spans the width while its top and bottom overflow; checkLimits
        // then keeps those edges from leaving a gap.
        float f = Math.min(scaleX, scaleY);
        f =   1 / f;
        float xInitialFocus = viewWidth / 2.0F;
        float yInitialFocus = viewHeight / 2.0F;
        matrix.setScale(scaleX, scaleY, xInitialFocus, yInitialFocus);
        matrix.postScale(f, f, xInitialFocus, yInitialFocus);
        checkLimits();
    }

    /**
     * Reads the measured size, so it must run after layout: a measured width or height of 0 turns
     * the base scale into infinity or NaN. Example: a 1920x1080 view and a 1440x1080 picture give
     * base 0.75 x 1, drawn centred with a 240 px bar on each side.
     */
    public void initRenderSize(float width, float height) {
        this.targetWidth = width;
        this.targetHeight = height;
        //初始化后重置matrix
        matrix = new Matrix();

        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        offsetX = (viewWidth - this.targetWidth) / 2;
        offsetY = (viewHeight - this.targetHeight) / 2;
        scaleX =  width / viewWidth;
        scaleY =  height / viewHeight;
        Log.d("WxCastRenderView", "initRenderSize: layoutWidth:"+ viewWidth+" layoutHeight:"+ viewHeight + "width" + width + "height" + height +
                " xScale:" + scaleX + " yScale:" + scaleY  );
        float xInitialFocus = viewWidth / 2.0F;
        float yInitialFocus = viewHeight / 2.0F;
        matrix.setScale(scaleX, scaleY, xInitialFocus, yInitialFocus);
        setTransform(matrix);

    }

    /**
     * For a view laid out at the media size fitted into viewWidth x viewHeight (as the mirror
     * layout sizes it): that fitted size is the surface, drawn with no extra scale.
     */
    public void initRenderSize(int mediaWidth, int mediaHeight, int viewWidth, int viewHeight) {
        // Example: media 1280x720 in a 1920x1200 view gives fit = min(1.5, 1.667) = 1.5 and a
        // 1920x1080 surface. viewWidth and viewHeight take those fitted values, truncated to int,
        // and the base scale is 1 with an identity matrix.
        float fit = Math.min(viewWidth * 1.0f / mediaWidth, viewHeight * 1.0f / mediaHeight);
        targetWidth = mediaWidth * fit;
        targetHeight = mediaHeight * fit;
        this.viewWidth = (int) targetWidth;
        this.viewHeight = (int) targetHeight;
        offsetX = 0;
        offsetY = 0;
        scaleX = 1;
        scaleY = 1;
        matrix = new Matrix();
        setTransform(matrix);
    }

    public float getSurfaceWidth() {
        return targetWidth;
    }

    public float getSurfaceHeight() {
        return targetHeight;
    }

    /**
     * Scales the picture about the view centre, e.g. (-1, 1) mirrors it.
     */
    public void postScale(float sx, float sy) {
        // Applied on top of the current matrix without calling checkLimits, so the flip lasts
        // until a method that calls setScale replaces the matrix. checkLimits compares scales with
        // Math.abs, so a flipped scale of -1 is not treated as below the base.
        matrix.postScale(sx, sy, viewWidth / 2.0F, viewHeight / 2.0F);
        setTransform(matrix);
    }

    /**
     * The soft-decode frame size; the SurfaceTexture's buffers take it too.
     */
    public void setRenderSize(int width, int height) {
        // The SurfaceTexture's default buffer size takes the frame size whether or not a render
        // exists; before the texture exists, only the render is updated.
        if (render != null) {
            render.setSize(width, height);
        }
        SurfaceTexture surfaceTexture = getSurfaceTexture();
        if (surfaceTexture != null) {
            surfaceTexture.setDefaultBufferSize(width, height);
        }
    }

    public void drawFrame(ByteBuffer y, ByteBuffer u, ByteBuffer v) {
        if (render != null) {
            render.drawFrame(y, u, v);
        }
    }

    public void renderStop() {
        if (render != null) {
            render.renderStop();
        }
    }

    /**
     * Drops any zoom and pan and returns to the base scale about the centre.
     */
    public void defaultTransform() {
        float xInitialFocus = viewWidth / 2.0F;
        float yInitialFocus = viewHeight / 2.0F;
        matrix.setScale(scaleX, scaleY, xInitialFocus, yInitialFocus);
        checkLimits();
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        // mapTouchEvent rewrites the event's location in place, so the listener sees picture
        // coordinates.
        mapTouchEvent(event);
        if (gestureListener != null) {
            return gestureListener.onDoubleTap(event);
        }
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        mapTouchEvent(event);
        if (gestureListener != null) {
            gestureListener.onLongPress(event);
        }
        Log.d("WxCastRenderView", "onLongPress: ");
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Pinch steps are ignored while a wheel drag is active.
        if (multiTouchActive) {
            return false;
        }
        float mScaleFactor = detector.getScaleFactor();
        scale *= mScaleFactor;
        float xInitialFocus = viewWidth / 2.0F;
        float yInitialFocus = viewHeight / 2.0F;
        Log.d("WxCastRenderView", "onScale: " + scale + " xInitialFocus:" + xInitialFocus + "yInitialFocus:" + yInitialFocus);
        // Zooms about the view centre rather than the pinch focus. checkLimits runs after every
        // step, so zooming out below the base snaps back at once.
        matrix.postScale(mScaleFactor, mScaleFactor, xInitialFocus, yInitialFocus);
        checkLimits();
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning false here refuses the whole pinch while a wheel drag is active.
        if (multiTouchActive) {
            return false;
        } else {
            scaling = true;
            return true;
        }
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        scaling = false;
        Log.d("WxCastRenderView", "onScaleEnd: ");
    }


    @Override
    public boolean onDown(MotionEvent event) {
        Log.d("WxCastRenderView", "onDown: ");
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {
        Log.d("WxCastRenderView", "onShowPress: ");
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Two pointers count as a wheel only when the step is mostly vertical: at most 10 px
        // sideways and at least 10 px up or down. distanceY is the previous Y minus the current Y,
        // so distanceY < 0 means the fingers moved down. Example: distanceX 3 and distanceY -15
        // call onWheel with upValue true.
        if (e2.getPointerCount() > 1) {
            if (Math.abs(distanceX) <= 10 && Math.abs(distanceY) >= 10) {
                Log.d("WxCastRenderView", "滚轮模式");
                if (gestureListener != null) {
                    mapTouchEvent(e2);
                    if (gestureListener.onWheel(e2, distanceY < 0)) {
                        multiTouchActive = true;
                        return true;
                    }
                }
            }
        } else {
            if (multiTouchActive) {
                return false;
            }
            float[] values = new float[9];
            matrix.getValues(values);
            float xScale = values[Matrix.MSCALE_X];
            float yScale = values[Matrix.MSCALE_Y];
            // Zoomed past 1 on an axis, a drag pans along that axis. The translation is minus the
            // scroll distance, so the picture follows the finger, and checkLimits keeps the edges
            // in.
            if (xScale > 1 || yScale > 1) {

                if (xScale > 1) {
                    matrix.postTranslate(-distanceX, 0);
                }
                if (yScale > 1) {
                    matrix.postTranslate(0, -distanceY);
                }
                checkLimits();
                return true;
            } else {
                // 支持onTouchUp事件
                pendingScroll = true;
                // Unzoomed drags go to the listener, and pendingScroll is armed so onTouchEvent
                // reports the lift.
                if (gestureListener != null) {
                    mapTouchEvent(e2);
                    if (gestureListener.onScroll(e2, false)) {

                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        mapTouchEvent(event);
        Log.d("WxCastRenderView", "onSingleTapConfirmed: multiTouch" + false);
        if (gestureListener != null) {
            // pad is always false when sent from this view.
            return gestureListener.onSingleTapConfirmed(event, false);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A cancelled gesture clears both flags, so the next gesture starts clean.
        if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            pendingScroll = false;
            multiTouchActive = false;
        }
        // The lift after a forwarded drag goes to onScrollUp first; if that returns false, the UP
        // still reaches the detectors below.
        if (pendingScroll && event.getAction() == MotionEvent.ACTION_UP) {
            pendingScroll = false;
            mapTouchEvent(event);
            boolean tmpOk = (gestureListener != null && gestureListener.onScrollUp(event, false));
            if (tmpOk) return true;
        }

        // The lift that ends a wheel drag is consumed here and never reaches the detectors.
        if (multiTouchActive && event.getAction() == MotionEvent.ACTION_UP) {
            multiTouchActive = false;
            return true;
        }
        // Both detectors are called before their results are combined, so each one sees every
        // event; joining the calls with || would starve the scale detector whenever the gesture
        // detector returned true.
        boolean tmpOk = gestureDetector.onTouchEvent(event);
        boolean scaleOk = scaleDetector.onTouchEvent(event);
        if (tmpOk || scaleOk) {
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    public void setOnGestureListener(OnGestureListener listener) {
        gestureListener = listener;
    }

    /**
     * Matrix.invert writes the inverse of the current transform into invertMatrix, which maps the
     * touch back into untransformed view space; scaling by the base scale then gives picture
     * pixels. Example: a view 1920 wide, base 0.75, no zoom: a tap at x 240, the picture's left
     * edge, maps to 0, and a tap at 960 maps to 720, the middle of the 1440 px picture.
     */
    private void mapTouchEvent(MotionEvent event) {
        // 手机坐标转换为屏幕视频模式坐标
        float[] xy = new float[]{event.getX(), event.getY()};
        Matrix invertMatrix = new Matrix();
        float xInitialFocus = viewWidth / 2.0F;
        float yInitialFocus = viewHeight / 2.0F;
        invertMatrix.setScale(scaleX, scaleY, xInitialFocus, yInitialFocus);
        matrix.invert(invertMatrix);
        invertMatrix.mapPoints(xy);
        event.setLocation(xy[0] * scaleX, xy[1] * scaleY);
    }
}
