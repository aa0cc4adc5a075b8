/*
 * Draws frames that a producer writes into getSurface onto an encoder's input Surface at a fixed
 * rate, using OpenGL ES 2 through EGL. The constructor builds two contexts on one display that
 * share objects: eglContext on an offscreen pbuffer and renderContext on a window surface wrapping
 * encoderSurface. It then creates a SurfaceTexture over a TextureRenderer texture. runRenderLoop
 * latches the newest frame, draws it, stamps a presentation time and swaps, until stop clears
 * running; it then releases everything on the loop thread.
 */
package com.pelnemex.mirrorcast.glec;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import java.nio.Buffer;
import java.nio.IntBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 将 SurfaceTexture 收到的帧按帧率绘制到 encoderSurface
 */
public class EncodeDecodeSurface implements SurfaceTexture.OnFrameAvailableListener {

    /**
     * Both the loop and the main-thread handler check the field on each use, so a null listener
     * just means callbacks are skipped.
     */
    public void setFrameListener(FrameListener frameListener) {
        this.frameListener = frameListener;
    }

    private FrameListener frameListener;



    /**
     * Always 0, so initEgl always creates the pbuffer surface.
     */
    private final int bufferMode;

    // 用于离屏渲染的egl环境
    private EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext eglContext = EGL14.EGL_NO_CONTEXT;

    // 用于渲染到 encoderSurface 的egl环境
    private EGLContext renderContext = EGL14.EGL_NO_CONTEXT;

    private EGLSurface windowSurface = EGL14.EGL_NO_SURFACE;

    private EGLSurface pbufferSurface = EGL14.EGL_NO_SURFACE;

    /**
     * Raised by onFrameAvailable, possibly from another thread, and cleared by updateTexture;
     * because it starts true, the first pass latches once before any frame has arrived.
     */
    private volatile boolean frameAvailable = true;
    /**
     * Starting at 0 makes the first loop pass draw at once.
     */
    private long lastFrameTime = 0;
    private boolean pendingReadback = false;
    /**
     * Starts at 1, so the first frame is stamped one frame interval after zero.
     */
    private int frameCount = 1;

    private final int width;
    private final int height;

    /**
     * A message with what 0 carries a Bitmap in obj; the message is dropped when no listener is
     * set.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (frameListener == null) {
                    return;
                }
                if (msg.obj != null) {
                    frameListener.onFrameCaptured((Bitmap) msg.obj);
                }
            }
        }
    };

    /**
     * A single worker, so conversions run one at a time in the order they were submitted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();


    private int frameRate;
    private int frameIntervalMs;

    /**
     * Called right after each create, presentation-time and swap call; it throws with the
     * eglGetError code in hex.
     */
    private void checkEglError(String msg) {
        int error;
        if ((error = EGL14.eglGetError()) != EGL14.EGL_SUCCESS) {
            throw new RuntimeException(msg
                    + ": EGL error: 0x" + Integer.toHexString(error));
        }
    }

    /**
     * Order matters here: a context must be current before setupTexture creates the texture.
     * captureFrameRate must also be non-zero, because setFrameRate divides by it.
     */
    public EncodeDecodeSurface(Surface encoderSurface, int surfaceWidth, int surfaceHeight, int captureFrameRate) {
        super();
        bufferMode = 0;
        width = surfaceWidth;
        height = surfaceHeight;
        setFrameRate(captureFrameRate);

        initEgl(encoderSurface);
        makeDefaultCurrent();
        setupTexture();
    }

    private void initEgl(Surface encoderSurface) {
        //创建EGLDisplay
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (eglDisplay == EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException("unable to get EGL14 display");
        }
        int[] version = new int[2];
        //初始化eglDisplay
        if (!EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
            eglDisplay = null;
            throw new RuntimeException("unable to initialize EGL14");
        }

        // The first config that matches 8-bit RGBA, ES 2 and pbuffer support serves eglContext and
        // the pbuffer.
        int[] attrib_list = {
                EGL14.EGL_RED_SIZE, 8, // 指定 RGBA 中 R 的大小（bit）
                EGL14.EGL_GREEN_SIZE, 8, // 指定 RGBA 中的 G 大小（bit）
                EGL14.EGL_BLUE_SIZE, 8, // 指定 RGBA 中的 B 大小（bit）
                EGL14.EGL_ALPHA_SIZE, 8, // 指定 RGBA 中的 A 大小（bit）
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, // 指定渲染 api 类别
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, // 指定 Surface 类别
                EGL14.EGL_NONE
        };

        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        if (!EGL14.eglChooseConfig(eglDisplay, attrib_list, 0, configs, 0, configs.length,
                numConfigs, 0)) {
            throw new RuntimeException("unable to find RGB888+recordable ES2 EGL config");
        }
        // A second config, without the pbuffer requirement, serves renderContext and the window
        // surface.
        EGLConfig eglConfig = chooseConfig(2);

        int[] contextAttr = {
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL14.EGL_NONE
        };
        // 创建一个基于eglDisplay的egl上下文
        eglContext = EGL14.eglCreateContext(
                eglDisplay,
                configs[0],
                EGL14.EGL_NO_CONTEXT,
                contextAttr,
                0);
        checkEglError("eglCreateContext");

        if (eglContext == null) {
            throw new RuntimeException("null context");
        }

        // Sharing with eglContext lets renderContext use the texture created under eglContext,
        // which drawing needs once makeCurrent(1) is active.
        renderContext = EGL14.eglCreateContext(
                eglDisplay,
                eglConfig,
                eglContext,
                contextAttr,
                0
                );
        checkEglError("eglCreateContext");
        if (renderContext == null) {
            throw new RuntimeException("null context2");
        }

        if (bufferMode == 0) {
            //创建pbuffer surface
            int[] surfaceAttr = {
                    EGL14.EGL_WIDTH, width,
                    EGL14.EGL_HEIGHT, height,
                    EGL14.EGL_NONE
            };
            pbufferSurface = EGL14.eglCreatePbufferSurface(eglDisplay, configs[0], surfaceAttr, 0);
            checkEglError("eglCreatePbufferSurface");
            if (pbufferSurface == null) {
                throw new RuntimeException("surface was null");
            }
        }

        //创建egl surface
        int[] surfaceAttrs = {
                EGL14.EGL_NONE
        };
        windowSurface = EGL14.eglCreateWindowSurface(eglDisplay, eglConfig, encoderSurface, surfaceAttrs, 0);
        checkEglError("eglCreateWindowSurface");
        if (windowSurface == null) {
            throw new RuntimeException("surface was null");
        }
    }

    private EGLConfig chooseConfig(int version) {
        // The first EGL_NONE ends the list, so the trailing 0 and the last EGL_NONE are never
        // read.
        int[] attrib_list = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE,
                version >= 3 ? EGLExt.EGL_OPENGL_ES3_BIT_KHR | EGL14.EGL_OPENGL_ES2_BIT : EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_NONE, 0,      // placeholder
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        if (!EGL14.eglChooseConfig(eglDisplay, attrib_list, 0, configs, 0, configs.length,
                numConfigs, 0)) {
            Log.w("EncodeDecodeSurface", "unable to find RGB8888 / " + version + " EGLConfig");
            return null;
        }
        return configs[0];
    }

    /**
     * Reads the current framebuffer on the GL thread and leaves the Bitmap conversion to the
     * executor, so the loop pays only for the read.
     */
    private void readPixels() {
        // Each RGBA pixel fills one int, so the pixels occupy the first width*height ints; array()
        // returns the whole backing array.
        IntBuffer intBuffer = IntBuffer.allocate(width * height * 4);
        ((Buffer) intBuffer).position(0);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, intBuffer);

        int[] pixels = intBuffer.array();
        ((Buffer) intBuffer).clear();
        executor.execute(new ReadPixelsTask(pixels));
    }

    private class ReadPixelsTask implements Runnable {

        private int[] pixels;
        public ReadPixelsTask(int[] pixels) {
            this.pixels = pixels;
        }

        @Override
        public void run() {

            int[] mirrorPixels = new int[pixels.length];
            // GL rows start at the bottom, so row y lands in row height - y - 1: with a height of
            // 720, row 0 becomes row 719.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int pixel = pixels[y * width + x];
                    // Swaps the lowest and third bytes and keeps the top and second ones, so
                    // 0xFF0000FF becomes 0xFFFF0000; the 0xFF mask drops the sign bits that the
                    // right shift copies in.
                    mirrorPixels[(height - y - 1) * width + x] = (pixel & 0xFF00FF00) | ((pixel << 16) & 0xFF0000) | ((pixel >> 16) & 0xFF);
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(
                    mirrorPixels, width, height, Bitmap.Config.ARGB_8888);
            pixels = null;
            mainHandler.obtainMessage(0, bitmap).sendToTarget();
        }
    }

    private void setFrameRate(int captureFrameRate) {
        frameRate = captureFrameRate;
        // Integer milliseconds: 30 fps gives 33 ms and 60 gives 16 ms, while any rate above 1000
        // gives 0, so every pass draws.
        frameIntervalMs = 1000 / frameRate;
    }

    private SurfaceTexture surfaceTexture;
    private Surface surface;

    private TextureRenderer textureRenderer;

    /**
     * A SurfaceTexture attaches to the GL context that is current when it is created, which here
     * is eglContext, made current by the constructor.
     */
    private void setupTexture() {
        textureRenderer = new TextureRenderer(width, height);

        textureRenderer.init();

        int textureID = textureRenderer.getTextureId();
        surfaceTexture = new SurfaceTexture(textureID);
        surfaceTexture.setDefaultBufferSize(width, height);
        surfaceTexture.setOnFrameAvailableListener(this);
        surface = new Surface(surfaceTexture);
    }

    /**
     * Latches at most one buffer per call, the newest one; when no new frame has arrived, the
     * texture keeps its previous image.
     */
    public void updateTexture() {
        if (frameAvailable) {
            frameAvailable = false;
            surfaceTexture.updateTexImage();
        }
    }

    /**
     * 将EGL上下文设置为默认状态。
     */
    public void makeDefaultCurrent() {
        if (!EGL14.eglMakeCurrent(eglDisplay, pbufferSurface, pbufferSurface, eglContext)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
    }

    public void makeCurrent(int configType) {
        // 0 binds eglContext with the pbuffer; any other value binds renderContext with the
        // encoder window surface.
        if (configType == 0) {
            if (!EGL14.eglMakeCurrent(eglDisplay, pbufferSurface, pbufferSurface, eglContext)) {
                throw new RuntimeException("eglMakeCurrent failed");
            }
        } else {
            if (!EGL14.eglMakeCurrent(eglDisplay, windowSurface, windowSurface, renderContext)) {
                throw new RuntimeException("eglMakeCurrent failed");
            }
        }
    }

    /**
     * 将 EGL 窗口表面的时间戳设置为指定的值
     */
    public void setPresentationTime(long nsecs) {
        // Applies to the next buffer swapped onto windowSurface, so it must be called before
        // swapBuffers.
        EGLExt.eglPresentationTimeANDROID(eglDisplay, windowSurface, nsecs);
        checkEglError("eglPresentationTimeANDROID");
    }

    /**
     * Blocks the calling thread until stop is called. Each pass draws only once frameIntervalMs
     * has passed since the last drawn frame, and otherwise sleeps for the rest of the interval:
     * with a 33 ms interval and 20 ms elapsed, it sleeps 13 ms.
     */
    public void runRenderLoop() {
        running = true;
        while (running) {
            makeCurrent(1);
            updateTexture();
            long currentTimeMillis = System.currentTimeMillis();
            frameDelta = currentTimeMillis - lastFrameTime;

            if (frameDelta >= frameIntervalMs) {
                drawFrame();
                if (frameListener != null) {
                    frameListener.onFrameDrawn();
                }
                // Read before the swap, which leaves the back buffer's contents undefined.
                if (pendingReadback) {
                    readPixels();
                    pendingReadback = false;
                }
                // Timestamps advance by one frame interval per drawn frame, independent of
                // wall-clock jitter.
                setPresentationTime(frameToPresentationTime(frameCount++));
                swapBuffers();
                // This is the time sampled before drawing, so draw and swap time count toward the
                // next interval.
                lastFrameTime = currentTimeMillis;
            } else {
                try {
                    // An interrupt is only printed; the loop continues until running is false.
                    Thread.sleep(frameIntervalMs - frameDelta);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        release();
    }

    /**
     * Unbinds the context before destroying surfaces and contexts; shutdown still lets queued
     * conversions run and post their Bitmaps.
     */
    private void release() {
        executor.shutdown();
        EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface(eglDisplay, windowSurface);
        EGL14.eglDestroySurface(eglDisplay, pbufferSurface);
        EGL14.eglDestroyContext(eglDisplay, renderContext);
        EGL14.eglDestroyContext(eglDisplay, eglContext);
        EGL14.eglReleaseThread();
        surface.release();
        surfaceTexture.release();
    }

    long frameDelta;

    /**
     * 交换前缓冲区和后缓冲区
     */
    public boolean swapBuffers() {
        if (!running) {
            return false;
        }

        boolean result = EGL14.eglSwapBuffers(eglDisplay, windowSurface);
        checkEglError("eglSwapBuffers");

        return result;
    }

    private long frameToPresentationTime(int frameCount) {
        // Computed in long math: at 30 fps, frame 1 gives 33,333,333 ns and frame 30 gives
        // 1,000,000,000 ns.
        long time = frameCount * 1000000000L / frameRate;
        return time;
    }

    public void drawFrame() {
        textureRenderer.draw();
    }

    public Surface getSurface() {
        return surface;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        frameAvailable = true;
    }

    /**
     * Volatile because stop may clear it from another thread while the loop reads it.
     */
    private volatile boolean running;

    /**
     * Takes effect at the next loop check. The loop thread then releases the EGL objects, the
     * surfaces and the executor.
     */
    public void stop() {
        running = false;
    }

    /**
     * onFrameDrawn runs on the loop thread after each drawn frame; onFrameCaptured runs on the
     * main thread.
     */
    public interface FrameListener{
        void onFrameCaptured(Bitmap bitmap);

        void onFrameDrawn();
    }
}
