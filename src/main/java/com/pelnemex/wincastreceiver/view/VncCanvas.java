/*
 * A TextureView that holds the state for showing a remote VNC screen. connect() records the
 * connection and remote size, builds a BitmapRenderer unless renderMode is 1, and computes
 * fitRect. Until a renderer exists, the size getters fall back to the remote width and height.
 * Scroll changes are forwarded to the renderer. PeriodicTask, once posted on handler, resends the
 * cursor position through InputEventDispatcher and reposts itself. createDecoder hands the current
 * renderer to a new Decoder, so calling it before connect gives the Decoder a null renderer.
 */
package com.pelnemex.wincastreceiver.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;
import android.widget.ImageView;

import com.pelnemex.androidvnc.antlersoft.android.bc.BCFactory;
import com.pelnemex.wincastreceiver.api.MouseCallback;
import com.pelnemex.wincastreceiver.bean.ConnectionConfig;
import com.pelnemex.wincastreceiver.bean.PointerEvent;
import com.pelnemex.wincastreceiver.decode.Decoder;
import com.pelnemex.wincastreceiver.draw.BitmapRenderer;
import com.pelnemex.wincastreceiver.draw.Renderer;
import com.pelnemex.wincastreceiver.mgr.InputEventDispatcher;

import vnc.Utils;

/**
 * 所有关于vnc绘制的View
 */
public class VncCanvas extends TextureView {
    /**
     * 显示图片的View矩形
     */
    Rect fitRect;

    /**
     * 真正的绘制方式
     */
    public Renderer renderer;

    /**
     * 鼠标事件处理
     */
    MouseCallback mouseCallback;

    /**
     * 连接后获取的远程设备的宽高
     */
    private int remoteWidth, remoteHeight;

    /**
     * 真正发给远程端的鼠标坐标（在远程设备上显示的坐标）
     */
    public int cursorX, cursorY;

    /**
     * 显示图片用的矩阵
     */
    Matrix imageMatrix;

    private boolean scaleEnabled = true;
    private boolean panEnabled = true;

    public boolean followPanEnabled = false;

    /**
     * 连接配置
     */
    public ConnectionConfig device;

    /**
     * 用于循环执行定时发送任务
     */
    public Handler handler = new Handler();

    /**
     * 当前显示的偏移量
     */
    public int scrollX = 0;
    public int scrollY = 0;

    public VncCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 主线程的Handler
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    Object lock = new Object();

    /**
     * 计算图片在view中显示的矩形
     *
     * @param imageW  图片的宽
     * @param imageH  图片的高
     * @param displayW view的宽
     * @param displayH view的高
     */
    private void computeFitRect(int imageW, int imageH, int displayW, int displayH) {
        // Yields the largest rectangle anchored at the top-left of the image that has the
        // display's aspect ratio. For a 1920x1080 image in a 1280x1024 display, 1.78 > 1.25, so
        // the rectangle keeps height 1080 and width 1280*1080/1024 = 1350. For a 1280x1024 image
        // in a 1920x1080 display, it keeps width 1280 and height 1080*1280/1920 = 720. The
        // multiplication comes before the integer division so that precision is not lost.
        fitRect = new Rect();
        float imageRatio = imageW * 1.0f / imageH;
        float canvasRatio = displayW * 1.0f / displayH;
        if (imageRatio > canvasRatio) {
            fitRect = new Rect(0, 0, displayW * imageH / displayH, imageH);
        } else if (imageRatio < canvasRatio) {
            fitRect = new Rect(0, 0, imageW, displayH * imageW / displayW);
        } else {
            fitRect = new Rect(0, 0, imageW, imageH);
        }
    }

    private int scrollCount = 0;

    /**
     * 定时发送鼠标位置的任务
     */
    private PeriodicTask pollTask = new PeriodicTask();
    /**
     * Each run sends two PointerEvents at the current cursorX and cursorY: the first carries
     * pointerIndex as its last argument and the second carries 0. It then reposts itself after
     * interval ms (100 by default), so it repeats until removed from handler. run reads
     * device.getAddress(), so connect must have set device first.
     */
    public class PeriodicTask implements Runnable{
        int pointerIndex = 0;
        int interval = 100;

        @Override
        public void run() {
            InputEventDispatcher.getInstance().dispatch(4663,device.getAddress(),new PointerEvent(cursorX,cursorY,0,pointerIndex));
            InputEventDispatcher.getInstance().dispatch(4663,device.getAddress(),new PointerEvent(cursorX,cursorY,0,0));
            handler.postDelayed(this,interval);
        }
    }

    private void updateFollowPan() {
        Log.d("VncCanvas", "mouseFollowPan");
        if (device != null && device.getFollowPan()) {
            Log.d("VncCanvas", "followPan enabled");
        }
    }
    public void connect(ConnectionConfig connection, int width, int height) {
        device = connection;
        remoteWidth = width;
        remoteHeight = height;
        int memoryClass = BCFactory.getInstance().getBCActivityManager().getMemoryClass(Utils.getActivityManager(getContext()));
        // With forceFull 0 the choice is automatic: the pixel count times 7 is compared with the
        // memory class in bytes. For example, 1920*1080*7 = 14,515,200 is at most 64*1024*1024 =
        // 67,108,864, so it is true for a memory class of 64. With forceFull 1 it is true, and
        // with any other value it is false.
        boolean useFull = connection.getForceFull() == 0L ? remoteWidth * remoteHeight * 7 <= memoryClass * 1024 * 1024 : connection.getForceFull() == 1L;
        Log.d("VncCanvas", "useFull :" + useFull);
        // When renderMode is 1, no renderer is built here. getImageWidth and getImageHeight then
        // report the remote size.
        if(device.renderMode!= 1){
            this.renderer = new BitmapRenderer(remoteWidth,remoteHeight,this,device.width,device.height,memoryClass);
        }

        // The configured device size is passed as the image size and the remote size as the
        // display size.
        computeFitRect(device.width,device.height, width, height);
    }

    public int getVisibleHeight() {
        // Divides by the scale and rounds to the nearest int. Since getScale always returns 1.0,
        // this equals getImageHeight().
        return (int) (getImageHeight() * 1.0f / getScale() + 0.5);
    }

    public int getVisibleWidth() {
        return (int) (getImageWidth() * 1.0f / getScale() + 0.5);
    }

    public float getScale() {
        return 1.0f;
    }

    public ImageView.ScaleType getScaleType() {
        return ImageView.ScaleType.MATRIX;
    }

    public void setScaleType(ImageView.ScaleType s) {

    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Passes this class's scrollX and scrollY fields, not l and t. The renderer therefore sees
        // whatever those fields hold when the view scrolls.
        if (renderer != null) {
            renderer.setScroll(scrollX,scrollY);
        }
        updateFollowPan();
    }

    /**
     * Negative when the image is narrower than the view. For example, a 1920-wide image in a
     * 1280-wide view gives 320.
     */
    public int getCenteredXOffset() {
        if (renderer == null)
            return (getImageWidth() - getWidth()) / 2;
        return (renderer.imageWidth - getWidth()) / 2;
    }

    public int getCenteredYOffset() {
        if (renderer == null)
            return (getImageHeight() - getHeight()) / 2;
        return (renderer.imageHeight - getHeight()) / 2;
    }

    public void setMouseCallback(MouseCallback callback) {
        mouseCallback = callback;
    }

    public int getImageHeight() {
        if (renderer == null)
            return remoteHeight;
        return renderer.imageHeight;
    }

    public int getImageWidth() {
        if (renderer == null)
            return remoteWidth;
        return renderer.imageWidth;
    }

    public Decoder createDecoder(){
        // The Decoder receives the renderer reference held at this moment. The callback is an
        // anonymous DecodeCallback that overrides nothing.
        Decoder decoder = new Decoder(renderer,new Decoder.DecodeCallback() {
        });
        return decoder;
    }

    public void setImageMatrix(Matrix matrix){
        imageMatrix=matrix;
    }
}
