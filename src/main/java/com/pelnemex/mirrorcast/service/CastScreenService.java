/*
 * Captures the screen through a MediaProjection into a VirtualDisplay, encodes it to H.264 with
 * MediaCodec, and sends each encoded frame through ScreenEventManager in chunks that each carry a
 * 4-byte header. onStartCommand reads the target size and device type and obtains the static
 * projection once, also handing it to AudioEncoderService. updateVideoSize then picks an output
 * size and schedules startCasting on the "castScreen" pool. startCasting configures the encoder,
 * creates the display, and blocks in recordLoop or in the GL renderer's loop, whose per-frame
 * callback drains the encoder through pollGlOutput. A quarter-turn rotation releases everything
 * and restarts at the new size.
 */
package com.pelnemex.mirrorcast.service;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Surface;

import androidx.core.content.ContextCompat;

import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.mirrorcast.api.CastSharpness;
import com.pelnemex.mirrorcast.castinterface.TimeCallback;
import com.pelnemex.mirrorcast.facade.ForegroundNotificationManager;
import com.pelnemex.mirrorcast.glec.EncodeDecodeSurface;
import com.pelnemex.mirrorcast.manager.ConnectionStateManager;
import com.pelnemex.mirrorcast.manager.MirrorSettingManager;
import com.pelnemex.mirrorcast.manager.ScreenEventManager;
import com.pelnemex.mirrorcast.receiver.ScreenReceiver;
import com.pelnemex.mirrorcast.screencast.mgr.ThreadPoolManager;
import com.pelnemex.mirrorcast.screencast.mirror.AspectUtil;
import com.pelnemex.mirrorcast.screencast.servlet.MirrorAudioServlet;
import com.pelnemex.mirrorcast.screencast.servlet.MirrorSocketServlet;
import com.pelnemex.mirrorcast.util.HardwareCodecChecker;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.io.IOException;
import java.nio.ByteBuffer;

public class CastScreenService extends Service {
    /**
     * Used as the foreground notification id in showForegroundNotice.
     */
    public static final int processId = android.os.Process.myPid();//当前进程 id

    /**
     * Static, so one listener serves every instance. It receives, in milliseconds, how long each
     * dispatchFrame call took.
     */
    static TimeCallback sendListener;//监听send耗时的回调
    /**
     * chunkLength and remainingBytes are working state for the chunk loop in sendOutputBuffer.
     */
    int chunkLength;
    int remainingBytes;

    public static boolean running;
    private final String tag = "CastScreenService";
    MediaFormat videoFormat;
    private MediaCodec encoder;
    private Surface inputSurface;
    private int videoWidth;
    private int videoHeight;
    /**
     * Static, so it outlives a single service instance. onStartCommand only requests a new one
     * while this is null, and releaseProjection stops it and clears it.
     */
    private static MediaProjection mediaProjection;
    /**
     * Requested size from the start intent. If either value is 0, updateVideoSize scales the
     * screen by area alone instead of fitting it to a target.
     */
    private int targetWidth;
    private int targetHeight;
    private VirtualDisplay virtualDisplay;
    private int deviceType;
    private final String mimeType = MediaFormat.MIMETYPE_VIDEO_AVC; // H.264 Advanced Video
    private int bitrateMode = 1;
    /**
     * dequeueOutputBuffer takes its timeout in microseconds, so each poll waits at most 20 µs.
     */
    private final int dequeueTimeout = 20;
    private MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    /**
     * startCasting clears this flag and releaseResources sets it; recordLoop runs only while it is
     * false.
     */
    boolean stopped = true;

    boolean useGlRender;
    private EncodeDecodeSurface glRenderer;

    // 监听屏幕状态广播
    ScreenReceiver screenReceiver;

    private boolean onlyCastSystemAudio;//是否仅仅投放系统音频

    private ConnectionStateManager.ConnectionStateListener rotationListener = new ConnectionStateManager.ConnectionStateListener() {
        @Override
        public void onStateChanged(int state) {
            // State 1 reads the new rotation and rebuilds the whole pipeline through
            // updateVideoSize. State 2 only releases the encoder and display, with no restart.
            switch (state) {
                case 1:
                    // 旋转屏幕
                    int newRotation = MirrorCastApplication.getDisplayRotation();
                    int rotationDelta = Math.abs(newRotation - lastRotation);
                    // 如竖屏切换到反向竖屏，新的旋转值变为 2，rotationDelta 为 2，也会触发视频尺寸更新
                    lastRotation = newRotation;
                    updateVideoSize();
                    break;
                case 2:
                    releaseResources();
                    break;
            }
        }
    };

    private MediaCodec.BufferInfo glBufferInfo = new MediaCodec.BufferInfo();
    int frameCount;
    int lastRotation;
    long frameStartTime;
    long frameIntervalMs;
    /**
     * Replaced by 1000 / fps in configureEncoder.
     */
    int frameInterval = 16;
    private final int maxChunkSize = 6144;
    /**
     * Holds 4 header bytes plus maxChunkSize (6144) payload bytes.
     */
    byte[] chunkBuffer = new byte[6148];
    private final Object lock = new Object();
    boolean firstFrameSent;
    int logCount;

    private void startCasting() {

        //宽高取偶数
        if ((videoWidth & 1) == 1) {
            videoWidth -= 1;
        }
        if ((videoHeight & 1) == 1) {
            videoHeight -= 1;
        }
        ScreenEventManager.getInstance().notifySizeChanged(videoWidth, videoHeight);

        try {
            configureEncoder();
            // These are set before the display exists, so that the loop runs and the first packet
            // of this session reports the rotation.
            stopped = false;
            needsInit = true;

            Surface surface = inputSurface;
            // With GL rendering, the display draws into the renderer's surface, and the renderer
            // was built on inputSurface.
            if (useGlRender) {
                surface = glRenderer.getSurface();
            }
            virtualDisplay = mediaProjection.createVirtualDisplay(
                    "CastScreenService" + "-display",
                    videoWidth,
                    videoHeight,
                    MirrorCastApplication.screenDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION,
                    surface,
                    null,
                    null
            );

            WXCastLog.d(tag, "Display:" + virtualDisplay);
            // Both loops block this pool thread until casting stops. The finally block then
            // releases everything.
            if (useGlRender) {
                glRenderer.runRenderLoop();
            } else {
                recordLoop();
            }
        } catch (IOException e) {
            // configureEncoder declares IOException, which comes from createEncoderByType. That
            // case is reported as an encode failure; other exceptions are only printed.
            MirrorSocketServlet.notifyEncodeFail();
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on a normal loop exit and after any exception, so the encoder and display are
            // never left open by this thread.
            releaseResources();
        }
    }

    long lastFpsTime;

    long byteCount;



    private void recordLoop() {
        WXCastLog.d(tag, "recordVirtualDisplay stop;" + stopped);
        while (!stopped) {

            long currentTimeMillis = System.currentTimeMillis();
            frameIntervalMs = currentTimeMillis - frameStartTime;
            int res;
            // Synchronizing on this pairs with the synchronized releaseResources. Without it, the
            // encoder could be released between the null check and the dequeue.
            synchronized (this) {
                if (encoder == null) {
                    WXCastLog.d(tag, "mVideoCodec == null");
                    return;
                }
                frameStartTime = System.currentTimeMillis();
                //取编码器的输出帧，拿不到就返回-1
                bufferInfo.presentationTimeUs = System.currentTimeMillis();
                res = encoder.dequeueOutputBuffer(bufferInfo, dequeueTimeout);
            }
            if (res == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) { // 输出格式变化
                onOutputFormatChanged();
            } else if (res == MediaCodec.INFO_TRY_AGAIN_LATER) { // 尝试等待后，编码器仍未输出任何数据
                try {
                    // Sleeps after an empty poll so the loop does not spin on the 20 µs timeout.
                    Thread.sleep(10);  // 等待 10 毫秒
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            } else if (res >= 0) {
                // 处理编码后的数据
                frameStartTime = System.currentTimeMillis();
                // sendOutputBuffer can call updateVideoSize, which nulls encoder through
                // releaseResources. That is why the release below checks for null.
                this.sendOutputBuffer(res);
                if (firstFrameSent) {
                    firstFrameSent = false;
                    WXCastLog.d(tag, "成功传输首帧数据");
                }
                if (encoder != null) {
                    encoder.releaseOutputBuffer(res, false);
                } else {
                    WXCastLog.d(tag, "mVideoCodec == null");
                }
                // End of stream leaves the loop even while stopped is still false.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    // 到达流的末尾，退出循环
                    break;
                }
            }
        }
    }

    private void onOutputFormatChanged() {
        MediaFormat newFormat = encoder.getOutputFormat();
        WXCastLog.d(tag, "resetOutputFormat newFormat:" + newFormat);
    }


    /**
     * Counts the frame, checks for rotation, and then splits the encoded buffer into
     * header-prefixed chunks.
     */
    private void sendOutputBuffer(int rst) {

        frameCount++;
        if (lastFpsTime == 0) {
            lastFpsTime = System.currentTimeMillis();
        }

        // 获取当前的屏幕方向
        int currentRotation = MirrorCastApplication.getDisplayRotation();
        // A change from 0 to 1 gives a delta of 1, so the frame is dropped and the size is
        // rebuilt. A change from 1 to 3 gives 2, a half turn that keeps the dimensions, so sending
        // continues.
        int rotationDelta = Math.abs(currentRotation - lastRotation);
        // 旋转了90度时重新计算视频尺寸
        if (rotationDelta != 0 && rotationDelta != 2) {
            WXCastLog.d(tag, "角度切换 目前rotation：" + currentRotation + ",之前Rotation" + lastRotation);
            // updateVideoSize runs synchronously on this thread. It releases the encoder and
            // schedules a fresh startCasting, so this frame is never sent.
            updateVideoSize();
            return;
        }
        // Only updated when no quarter turn was seen. After a rebuild, updateVideoSize has already
        // set it.
        lastRotation = currentRotation;


        ByteBuffer buffer = encoder.getOutputBuffer(rst);
        if (buffer == null) return;

        try {
            remainingBytes = buffer.remaining();
            byteCount += remainingBytes;
            // Once a second the byte and frame counters are reset. logCount caps this logging at
            // 50 rounds.
            if (System.currentTimeMillis() - lastFpsTime >= 1000) {
                lastFpsTime = System.currentTimeMillis();

                if (logCount < 50) {
                    logCount++;
                    Log.d("CastScreenService", "sendBiteRate :" + (byteCount / 1024f) + "k");
                    Log.d("CastScreenService", "sendFrame " + frameCount);
                }
                byteCount = 0;
                frameCount = 0;
            }

            // 分包发送：4字节包头，最后一包第4字节为2
            while (remainingBytes > 0) {
                boolean isLast;
                if (remainingBytes > maxChunkSize) {
                    chunkLength = maxChunkSize;
                    isLast = false;
                } else {
                    chunkLength = remainingBytes;
                    isLast = true;
                }

                chunkBuffer[0] = 0;
                chunkBuffer[1] = 0;
                chunkBuffer[2] = 0;
                if (isLast) {
                    chunkBuffer[3] = 2;
                } else {
                    chunkBuffer[3] = 0;
                }

                // get advances the buffer's position, so the next pass reads the bytes that
                // follow.
                buffer.get(chunkBuffer, 4, chunkLength);
                sendPacket(chunkBuffer, chunkLength + 4);

                remainingBytes -= chunkLength;
            }
        } catch (Exception e) {
            // On any failure, a header-only packet marked last is sent, which closes this frame's
            // chunk sequence.
            sendPacket(new byte[]{0x00, 0x00, 0x00, 2}, 4);
            e.printStackTrace();
        }
    }

    private void sendPacket(byte[] data, int len) {

        long startTime = System.currentTimeMillis();

        // elapsed covers only dispatchFrame, not the rotation report below.
        ScreenEventManager.getInstance().dispatchFrame(data, len);
        long elapsed = System.currentTimeMillis() - startTime;
        // needsInit is set in startCasting. The rotation is therefore read and broadcast once per
        // cast session, right after the first packet.
        if (needsInit) {
            lastRotation = MirrorCastApplication.getDisplayRotation();
            ScreenEventManager.getInstance().notifyStateChanged(lastRotation);
            needsInit = false;
        }
        if (sendListener != null) {
            sendListener.onTime(elapsed);
        }
    }

    /**
     * Builds the AVC format from MirrorSettingManager, then creates, configures and starts the
     * encoder. Its input surface is created between configure and start, as MediaCodec requires.
     */
    private void configureEncoder() throws IOException {

        boolean isBoxDevice = false;
        // isAdaptTv is only consulted when deviceType is 4; every other type counts as not a box.
        if (deviceType == 4) {
            isBoxDevice = MirrorCastApplication.getInstance().isAdaptTv();
        }

        videoFormat = MediaFormat.createVideoFormat(mimeType, videoWidth, videoHeight);
        WXCastLog.d(tag, "created video mHeight: " + videoHeight + "mWidth: " + videoWidth);
        videoFormat.setInteger(MediaFormat.KEY_MAX_HEIGHT, videoHeight);
        videoFormat.setInteger(MediaFormat.KEY_MAX_WIDTH, videoWidth);
        videoFormat.setInteger(
                MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface
        );

        int bitrateType = HardwareCodecChecker.getBitrateMode(MirrorSettingManager.getInstance().getCastModel());
        videoFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, bitrateType);

        // For example, a cast bit value of 10 gives 4,000,000 bps. On the box path with quality
        // other than 3, that drops to 2,800,000 bps and fps becomes 45.
        int bit = (int) (400000 * MirrorSettingManager.getInstance().getCastBit());
        int fps = MirrorSettingManager.getInstance().getCastFps();
        useGlRender = MirrorSettingManager.getInstance().isUseNewDecode();
        // 适配电视的设备：画质为3时不使用 opengl 渲染，其他画质降低码率和帧率并使用 opengl 渲染
        if (isBoxDevice) {
            if (MirrorSettingManager.getInstance().getCastQuality() == 3) {
                useGlRender = false;
            } else {
                //降低其他画质码率
                bit = (int) (bit * 0.7);
                fps = 45;
                useGlRender = true;  // 其他画质使用 opengl 渲染
            }
        }
        videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, bit);

        videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
        videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, MirrorSettingManager.getInstance().getIFrame());
        WXCastLog.d(tag, "created video format: " + videoFormat);
        WXCastLog.d(tag, "prepareEncoder quality:" + MirrorSettingManager.getInstance().getCastQuality() + "bit:" + bit + "width:" + videoWidth + "height:" + videoHeight + "FPS:" + fps + "iFrame:" + MirrorSettingManager.getInstance().getIFrame());
        encoder = MediaCodec.createEncoderByType(mimeType);
        encoder.configure(
                videoFormat,
                null,
                null,
                MediaCodec.CONFIGURE_FLAG_ENCODE
        );
        WXCastLog.d(tag, "硬编码配置正常！");
        inputSurface = encoder.createInputSurface();

        // Integer division: 60 fps gives 16 ms and 45 fps gives 22 ms.
        frameInterval = (1000) / fps;
        WXCastLog.d(tag, "created mVideoCodec: " + fps);

        if (useGlRender) {
            glRenderer = new EncodeDecodeSurface(inputSurface, videoWidth, videoHeight, fps);
            glRenderer.setFrameListener(new EncodeDecodeSurface.FrameListener() {

                @Override
                public void onFrameCaptured(Bitmap bitmap) {
                }

                @Override
                public void onFrameDrawn() {
                    // Each drawn frame drains at most one encoder output buffer.
                    pollGlOutput();
                }
            });
        }
        encoder.start();
    }


    boolean needsInit = true;

    private void pollGlOutput() {
        glBufferInfo.presentationTimeUs = System.currentTimeMillis();
        // Negative codes other than a format change are ignored, and the next drawn frame polls
        // again.
        int res = encoder.dequeueOutputBuffer(glBufferInfo, dequeueTimeout);
        if (res == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) { // 输出格式变化
            onOutputFormatChanged();
        } else if (res == MediaCodec.INFO_TRY_AGAIN_LATER) {
            return;
        } else if (res < 0) {
            return;
        } else {
            sendOutputBuffer(res);
            // 释放输出缓冲区
            if (encoder != null) {
                encoder.releaseOutputBuffer(res, false);
            }
        }
    }


    /**
     * Packs the arguments into the extras that onStartCommand reads. On O and later,
     * startForegroundService is used, which is why onStartCommand posts the foreground notice.
     */
    public static void startCastService(int code, Intent data, int width, int height, float bit, int deviceType, boolean onlyCastSystemAudio) {
        WXCastLog.d("CastScreenService", "startCastService width:" + width + "height:" + height + "bit:" + bit);
        Intent mIntent = new Intent(MirrorCastApplication.getContext(), CastScreenService.class);
        mIntent.putExtra("height_key", height);
        mIntent.putExtra("width_key", width);
        mIntent.putExtra("bit_key", bit);
        mIntent.putExtra("code_key", code);
        mIntent.putExtra("data_key", data);
        mIntent.putExtra("device_type_key", deviceType);
        mIntent.putExtra("onlyCastSystemAudioKey", onlyCastSystemAudio);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            MirrorCastApplication.getContext().startForegroundService(mIntent);
        } else {
            MirrorCastApplication.getContext().startService(mIntent);
        }
    }

    public static void stopCastService() {
        // Clears the audio service's projection first; stopping the service then runs onDestroy,
        // which releases the encoder and display.
        AudioEncoderService.setMediaProjection(null);
        WXCastLog.d("CastScreenService", "stopCastService");
        Intent mIntent = new Intent(MirrorCastApplication.getContext(), CastScreenService.class);
        MirrorCastApplication.getContext().stopService(mIntent);
    }

    /**
     * The field is cleared even when stop throws, so the next onStartCommand requests a new
     * projection.
     */
    public static void releaseProjection() {
        try {
            if (mediaProjection != null) {
                mediaProjection.stop();
                mediaProjection = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            mediaProjection = null;
        }
    }

    public void startCastAsync() {
        // Does nothing until a projection exists and updateVideoSize has produced a nonzero size.
        if (mediaProjection == null || videoWidth == 0 || videoHeight == 0) {
            return;
        }

        // The record loop blocks, so it runs on a pool thread rather than the caller's.
        ThreadPoolManager.getPool("castScreen").execute(new Runnable() {
            @Override
            public void run() {
                startCasting();
            }
        });
    }

    /**
     * Can run repeatedly, since each resource is null-checked and cleared. Setting stopped first
     * ends recordLoop. Flush, stop and release each have their own try, so one failure does not
     * skip the rest. The screen receiver registered in onCreate is unregistered in onDestroy.
     */
    public synchronized void releaseResources() {

        WXCastLog.d(tag, "release");
        // Set first, so recordLoop exits on its next check.
        stopped = true;
        if (encoder != null) {
            try {
                encoder.flush();
            } catch (Exception e) {
                WXCastLog.e(e, "mVideoCodec flush error:");
            }
            try {
                encoder.stop();
            } catch (Exception e) {
                WXCastLog.e(e, "mVideoCodec stop error:");
            }
            try {
                encoder.release();
            } catch (Exception e) {
                WXCastLog.e(e, "mVideoCodec stop error:");
            }
            encoder = null;
        }
        if (glRenderer != null) {
            glRenderer.stop();
        }
        try {
            if (virtualDisplay != null) {
                virtualDisplay.release();
                virtualDisplay = null;
            }
        } catch (Exception e) {
            WXCastLog.e(tag, "mVirtualDisplay flush error:" + e.toString());
            e.printStackTrace();
            virtualDisplay = null;
        }
        // Released only after the display that drew into it has been released.
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
        WXCastLog.d(tag, "CastScreenService release over");
    }

    /**
     * Releases the current pipeline, computes a new output size from the rotation, screen size,
     * settings and target, and then restarts casting through startCastAsync.
     */
    public void updateVideoSize() {
        releaseResources();

        lastRotation = MirrorCastApplication.getDisplayRotation();
        int tempW = MirrorCastApplication.screenW;
        int tempH = MirrorCastApplication.screenH;
        // Rotations 1 and 3 swap the stored screen width and height, so tempW and tempH follow the
        // current orientation.
        if (lastRotation == 1 || lastRotation == 3) {
            tempW = MirrorCastApplication.screenH;
            tempH = MirrorCastApplication.screenW;
        }
        if (targetWidth == 0 || targetHeight == 0) {
            int baseHeight = MirrorSettingManager.getInstance().getCastWidth();
            int baseWidth = AspectUtil.scaleTo16x9(baseHeight);
            //横屏的情况
            if (tempW > tempH) {
                WXCastLog.d(tag, "reset size  baseWidth: " + baseWidth + " baseHeight:" + baseHeight);
                int w = baseHeight;
                baseHeight = baseWidth;
                baseWidth = w;
            }
            int areaBase = baseWidth * baseHeight;
            int areaScreen = tempW * tempH;
            // For a 1080×2400 screen and a base area of 921600, scaleSize is 960 / 1609.97 ≈
            // 0.596. That gives 644×1431, which becomes 644×1432 once the height is made even.
            float scaleSize = (float) Math.sqrt(areaBase) / (float) Math.sqrt(areaScreen);
            int tempWP = Math.round(tempW * scaleSize);
            int tempHP = Math.round(tempH * scaleSize);
            WXCastLog.d(tag, "投屏分辨率 w:" + tempWP + "h:" + tempHP);

            //宽高取偶数
            if (tempHP % 2 != 0) {
                tempHP = tempHP + 1;
            }
            if (tempWP % 2 != 0) {
                tempWP = tempWP + 1;
            }
            // The scaled size is kept only if its area does not exceed the screen's; otherwise the
            // screen size itself is used.
            if (tempWP * tempHP <= areaScreen) {
                tempH = tempHP;
                tempW = tempWP;
            }
            videoWidth = tempW;
            videoHeight = tempH;

        } else {
            WXCastLog.d(tag, "reset size  targetWidth: " + targetWidth + " targetHeight:" + targetHeight);
            WXCastLog.d(tag, "reset size  mScreenW: " + tempW + " mScreenH:" + tempH);
            // Below FHD the screen size is first scaled to the base area, as in the branch above.
            // At FHD the full screen size is kept.
            if (MirrorCastApplication.getInstance().getCastClarity() != CastSharpness.FHD) {
                int baseHeight = MirrorSettingManager.getInstance().getCastWidth();
                int baseWidth = AspectUtil.scaleTo16x9(baseHeight);
                //横屏的情况
                if (tempW > tempH) {
                    WXCastLog.d(tag, "reset size  baseWidth: " + baseWidth + " baseHeight:" + baseHeight);
                    int w = baseHeight;
                    baseHeight = baseWidth;
                    baseWidth = w;
                }

                int areaBase = baseWidth * baseHeight;
                int areaScreen = tempW * tempH;
                float scaleSize = (float) Math.sqrt(areaBase) / (float) Math.sqrt(areaScreen);

                tempW = Math.round(tempW * scaleSize);
                tempH = Math.round(tempH * scaleSize);
            }

            float scaleW;
            float scaleH;
            // deviceType 0 applies the target as given. Other types turn the target to match the
            // source orientation before taking scale factors.
            if (deviceType == 0) {
                scaleW = targetWidth * 1.0f / tempW;
                scaleH = targetHeight * 1.0f / tempH;
            } else {
                if (tempW > tempH) {
                    if (targetWidth > targetHeight) {
                        // 横屏
                        scaleW = targetWidth * 1.0f / tempW;
                        scaleH = targetHeight * 1.0f / tempH;
                    } else {
                        // 横屏，目标为竖向
                        scaleW = targetHeight * 1.0f / tempW;
                        scaleH = targetWidth * 1.0f / tempH;
                    }
                } else {
                    if (targetHeight > targetWidth) {
                        // 竖屏
                        scaleW = targetWidth * 1.0f / tempW;
                        scaleH = targetHeight * 1.0f / tempH;
                    } else {
                        // 竖屏，目标为横向
                        scaleW = targetHeight * 1.0f / tempW;
                        scaleH = targetWidth * 1.0f / tempH;
                    }
                }
            }

            // The smaller factor fits both sides inside the target. For 720×1280 into 600×1000,
            // the factors are 0.833 and 0.781, so the size becomes 562×1000.
            float ratio = Math.min(scaleW, scaleH);
            int tempWP = (int) (tempW * ratio);
            int tempHP = (int) (tempH * ratio);
            // 只缩小不放大
            if (tempHP * tempWP <= tempH * tempW) {
                tempH = tempHP;
                tempW = tempWP;
            }

            // Each side is rounded up to a multiple of 4, so 562 becomes 564.
            while (tempH % 4 != 0) {
                tempH = tempH + 1;
            }
            while (tempW % 4 != 0) {
                tempW = tempW + 1;
            }

            videoWidth = tempW;
            videoHeight = tempH;
        }

        WXCastLog.d(tag, "mWidth " + videoWidth + "mHeight " + videoHeight);

        startCastAsync();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        // Registered here and removed in onDestroy, so rotation events reach only a live service.
        ConnectionStateManager.getInstance().addListener(rotationListener);
        screenReceiver = new ScreenReceiver();
        IntentFilter filter = new IntentFilter();
        //屏幕灭屏广播
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        //屏幕亮屏广播
        filter.addAction(Intent.ACTION_SCREEN_ON);
        //屏幕解屏广播
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // 注册广播
        try {
            registerReceiver(screenReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        WXCastLog.d(tag, "onDestroy");
        // Casting is released before the receiver is unregistered and before running is cleared.
        releaseResources();
        try {
            if (screenReceiver != null) {
                unregisterReceiver(screenReceiver);
                screenReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        running = false;
        ConnectionStateManager.getInstance().removeListener(rotationListener);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        WXCastLog.d(tag, "onStartCommand");
        if (intent == null) {
            // A null intent carries no projection token or size, so the service stops itself.
            stopCastService();
            return super.onStartCommand(intent, flags, startId);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            showForegroundNotice();
        }
        // Shuts down the pool used by an earlier start before updateVideoSize schedules
        // startCasting again.
        ThreadPoolManager.getPool("castScreen").shutdown();//关闭投屏之前的线程池
        WXCastLog.d(tag, "START_CAST_ACTION");
        try {
            targetWidth = intent.getIntExtra("width_key", 0);
            targetHeight = intent.getIntExtra("height_key", 0);
            WXCastLog.d(tag, "targetWidth:" + targetWidth + " targetHeight:" + targetHeight);
            deviceType = intent.getIntExtra("device_type_key", 0);
            onlyCastSystemAudio = intent.getBooleanExtra("onlyCastSystemAudioKey", false);
            // The projection is requested only once; later starts reuse it and ignore the code and
            // data extras.
            if (mediaProjection == null) {

                MediaProjectionManager projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                mediaProjection = projectionManager.getMediaProjection(intent.getIntExtra("code_key", 0), (Intent) intent.getParcelableExtra("data_key"));
                WXCastLog.d(tag, "getMediaProjection success ");
                if (mediaProjection != null) {
                    AudioEncoderService.setMediaProjection(mediaProjection);
                    if (MirrorAudioServlet.getClients().size() > 0) {
                        WXCastLog.d(tag, "音频连接>0");
                        // Audio encoding starts only when audio clients exist, RECORD_AUDIO is not
                        // denied, and recording is enabled in the settings.
                        if (ContextCompat.checkSelfPermission(MirrorCastApplication.getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_DENIED && MirrorSettingManager.getInstance().isRecordAudioEnabled()) {
                            WXCastLog.d(tag, "启动音频服务"); //有录音权限且开启了录音时才启动音频服务
                            AudioEncoderService.startEncoder(MirrorCastApplication.getContext());
                        }
                    }
                }
            }
            // In audio-only mode the method returns before sizing, so no video encoder or display
            // is created.
            if (onlyCastSystemAudio) {
                return super.onStartCommand(intent, flags, startId);
            }
            CastScreenService.this.updateVideoSize();
        } catch (Exception e) {
            WXCastLog.d(tag, " mMediaProjection 获取异常");
            WXCastLog.d(tag, e.toString());
            // The stop is posted 500 ms later on the calling thread's Looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    CastScreenService.stopCastService();
                }
            }, 500);
            return super.onStartCommand(intent, flags, startId);
        }
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        WXCastLog.d(tag, "onTrimMemory level:" + level);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    private void showForegroundNotice() {
        // Uses the process id as the notification id.
        startForeground(processId, ForegroundNotificationManager.getInstance().prepareNotification().notification);
    }
}
