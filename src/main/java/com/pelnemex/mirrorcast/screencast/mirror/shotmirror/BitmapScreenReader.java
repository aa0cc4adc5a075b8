package com.pelnemex.mirrorcast.screencast.mirror.shotmirror;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.mirrorcast.screencast.servlet.MirrorSocketServlet;
import com.pelnemex.mirrorcast.util.StackTraceUtil;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressLint("NewApi")
public class BitmapScreenReader extends Thread {
    private long lastFrameTime;
    private VirtualDisplay virtualDisplay;
    private ImageReader imageReader;
    private Surface surface;
    private int rotation;
    private Handler handler;
    //是否停止截屏投屏
    private AtomicBoolean stopped = new AtomicBoolean(false);
    // 帧率限制（默认为关闭）
    private boolean throttleEnabled = false;

    private long createdTime = System.currentTimeMillis();
    private MediaProjection mediaProjection;
    private int sourceWidth;
    private int sourceHeight;
    private int displayWidth;
    private int displayHeight;
    private int dpi;
    private WindowManager windowManager;

    public BitmapScreenReader(MediaProjection mediaProjection, int width, int height, int dpi) {
        super("BitmapScreenReader");
        this.mediaProjection = mediaProjection;
        sourceWidth = width;
        sourceHeight = height;
        displayWidth = width;
        displayHeight = height;
        this.dpi = dpi;
        windowManager = (WindowManager) MirrorCastApplication.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    private void createVirtualDisplay(int i) {
        VirtualDisplay virtualDisplay = this.virtualDisplay;
        if (virtualDisplay != null) {
            virtualDisplay.release();
            this.virtualDisplay = null;
        }

        try {
            virtualDisplay =
                    mediaProjection.createVirtualDisplay(
                            "BitmapScreenReader-display",
                            displayWidth,
                            displayHeight,
                            dpi,
                            DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                            surface,
                            null,
                            null);
            this.virtualDisplay = virtualDisplay;

            WXCastLog.d("BitmapScreenReader", "created virtual display: " + virtualDisplay);
        } catch (Exception err) {
            err.printStackTrace();
            WXCastLog.e(err, "createVirtualDisplay Exception:");
            this.virtualDisplay = null;
        }
    }

    private Bitmap acquireBitmap(ImageReader imageReader, int width, int height, Bitmap.Config config) {
        Image image;
        Bitmap bitmap = null;
        try {
            image = imageReader.acquireLatestImage();
        } catch (Exception e) {
            WXCastLog.e(e, "getBitmap Exception:");
            return null;
        }

        if (image == null) {
            Log.d("BitmapScreenReader", "image is null");
            return null;
        }
        Image.Plane[] planes = null;
        try {
            planes = image.getPlanes();
        } catch (Exception e) {
            WXCastLog.e(e, "截图图片获取异常!");
        }

        if (planes == null) {
            Log.d("BitmapScreenReader", "planes is null");
            return null;
        }
        if (planes.length == 0) {
            Log.d("BitmapScreenReader", "planes len is 0");
            return null;
        }

        ByteBuffer byteBuffer = planes[0].getBuffer();
        if (byteBuffer == null) {
            Log.d("BitmapScreenReader", "planes buffer is null");
            return null;
        }
        int pixelStride = planes[0].getPixelStride();
        int rowPadding = planes[0].getRowStride() - (pixelStride * width);
        Bitmap tempBitmap;
        try {
            bitmap =
                    Bitmap.createBitmap(width + (rowPadding / pixelStride), height, config);
            bitmap.copyPixelsFromBuffer(byteBuffer);
            image.close();
            if (rowPadding <= 0) {
                return bitmap;
            }
            // 去掉行尾填充的像素
            tempBitmap =
                    Bitmap.createBitmap(bitmap, 0, 0, width, height);
        } catch (Exception err) {
            err.printStackTrace();
            return bitmap;
        }
        try {
            bitmap.recycle();
        } catch (Exception err) {
            err.printStackTrace();
        }
        return tempBitmap;
    }

    private void setupImageReader() throws IOException {
        ImageReader imageReader = this.imageReader;
        if (imageReader != null) {
            imageReader.close();
            this.imageReader = null;
        }
        imageReader = ImageReader.newInstance(displayWidth, displayHeight, PixelFormat.RGBA_8888, 4);
        this.imageReader = imageReader;
        imageReader.acquireLatestImage();
        imageReader.setOnImageAvailableListener(
                new ImageReader.OnImageAvailableListener() {
                    @Override
                    public void onImageAvailable(ImageReader imageReader) {
                        if (stopped.get()) return;
                        Bitmap bitmap =
                                acquireBitmap(
                                        imageReader,
                                        displayWidth,
                                        displayHeight,
                                        Bitmap.Config.ARGB_8888);
                        if (bitmap == null) return;

                        //对于分辨率大于320的帧率进行限制
                        if (throttleEnabled && sourceWidth > 320 && !isFrameIntervalElapsed()) {
                            return;
                        }
                        lastFrameTime = System.currentTimeMillis();

                        try {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                            MirrorSocketServlet.broadcast(baos.toByteArray());
                            baos.close();
                            //屏幕方向是否改变
                            int currRotation = windowManager.getDefaultDisplay().getRotation();
                            if (rotation != currRotation) {
                                onRotationChanged(currRotation);
                                rotation = currRotation;
                                MirrorSocketServlet.sendMessage("cmd-Rotation-Resp:" + currRotation);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            //确保Bitmap在使用完之后被回收
                            if (!bitmap.isRecycled()) bitmap.recycle();
                        }
                    }
                },
                handler);

        this.surface = imageReader.getSurface();
    }

    private void updateDimensions(int rotation) {
        // based on rotation, update width/height to be sent to client
        if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
            displayWidth = sourceWidth;
            displayHeight = sourceHeight;
        } else {
            displayWidth = sourceHeight;
            displayHeight = sourceWidth;
        }
    }

    public void onRotationChanged(int rotation) {
        try {
            updateDimensions(rotation);
            // setup new image reader
            setupImageReader();
            // change virtual display to new rotation
            createVirtualDisplay(rotation);
        } catch (Exception ignored) {
            WXCastLog.d("BitmapScreenReader", "changeVirtualDisplay exception:" + StackTraceUtil.getStackTraceString(ignored));
        }
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new Handler(Looper.myLooper());
        int rotation = windowManager.getDefaultDisplay().getRotation();
        this.rotation = rotation;

        onRotationChanged(rotation);

        new Thread(new Runnable() {
            @Override
            public void run() {
                MirrorSocketServlet.sendMessage("cmd-Rotation-Resp:" + BitmapScreenReader.this.rotation);
            }
        }).start();

        Looper.loop();
    }

    public void stopReader() {
        setStopped();
        if (isAlive()) {
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (imageReader != null) {
                            imageReader.close();
                            imageReader = null;
                        }
                        if (virtualDisplay != null) {
                            virtualDisplay.release();
                            virtualDisplay = null;
                        }
                        if (mediaProjection != null) {
                            mediaProjection.stop();
                            mediaProjection = null;
                        }
                        Looper.myLooper().quit();
                    }
                }, 50);
            }

        }
    }

    //帧率限制（距上一帧不足10ms则不投屏）
    private boolean isFrameIntervalElapsed() {
        long currentTimeMillis = System.currentTimeMillis();
        if ((currentTimeMillis - lastFrameTime) > 10) {
            return true;
        }
        return false;
    }

    public final void setStopped() {
        stopped.set(true);
    }

    public void setThrottleEnabled(boolean throttleEnabled) {
        this.throttleEnabled = throttleEnabled;
    }
}
