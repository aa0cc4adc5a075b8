/*
 * Feeds H.264 or H.265 buffers received from a sender into an Android MediaCodec decoder that
 * renders to the given Surface. The caller's thread calls putDataToList, which adds buffers to a
 * concurrent queue and trims it. In asynchronous mode the codec's input callback drains that
 * queue. The alternative synchronous loop, syncDecode, polls the codec directly. prepare must come
 * first: it resets state, rebuilds the codec under mCodecLock and starts a three-second watchdog.
 * release and rightNowRelease set bStop, and each codec callback and the sync loop check that flag
 * before doing any work.
 */
package com.pelnemex.decoder.video;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import com.pelnemex.decoder.DecoderPoolRegistry;
import com.pelnemex.decoder.callback.AirplayDecoderCallback;
import com.pelnemex.decoder.callback.RenderInfoCallback;
import com.pelnemex.decoder.log.DecoderLog;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * AirPlay解码
 * 使用硬解码
 */
public class AirplayDecoder {
    /**
     * Log tag shared by every debug message in this class.
     */
    private static final String TAG = "AirplayDecoder";

    /**
     * Output surface passed to configure on every prepare.
     */
    Surface mSurface;
    private MediaCodec mVideoCodec;

    /**
     * Held while the codec is created, configured and started, and while it is released, so the
     * two never overlap.
     */
    private Lock mCodecLock = new ReentrantLock();

    /**
     * Set by release or rightNowRelease; the next codec callback that sees it releases the codec
     * and sets it back to false.
     */
    boolean bStop = false;

    /**
     * Incremented on every input callback and every sync-loop pass; prepare resets it to zero.
     */
    int inputCounter = 0;

    private RenderInfoCallback renderInfoCallback;
    /**
     * These per-second statistics are reset by putDataToList each time it reports a RenderStatus.
     */
    private int renderFrameCount;//每秒解码帧数
    private long receiveBiteRate;//每秒接收流量
    private long time;//记录每秒的时间
    private int receiveFrameRate;//每秒接收帧数
    AirplayDecoderCallback mAirplayCallBack;

    /**
     * Static, so it is shared by all instances; prepareDecoderNormal rewrites it from useH265
     * before each codec is created.
     */
    private static String MIME_TYPE = "video/avc"; // H.264 Advanced Video
    private boolean useH265 = false;

    int mDataWidth;
    int mDataHeight;
    private String ip;

    public AirplayDecoder(Surface surface) {
        this.mSurface = surface;
    }

    byte[] mHeadData;
    ByteBuffer inputBuffer;

    /**
     * Returns true if the bytes at offset begin with the H.264 Annex B start code, either 00 00 00
     * 01 or 00 00 01; it reads up to four bytes from offset.
     */
    static boolean checkHead(byte[] buffer, int offset) {
        if (buffer[offset] == 0 && buffer[offset + 1] == 0
                && buffer[offset + 2] == 0 && buffer[offset + 3] == 1)
            return true;
        if (buffer[offset] == 0 && buffer[offset + 1] == 0
                && buffer[offset + 2] == 1)
            return true;
        return false;
    }

    /**
     * Limits the length log in putDataToList to the first ten buffers.
     */
    int logCount = 0;

    /**
     * Pending encoded buffers, in arrival order; both decode paths take them from here inside a
     * synchronized (dataList) block.
     */
    private final ConcurrentLinkedQueue<byte[]> dataList = new ConcurrentLinkedQueue<>();

    /**
     * When false, decoded frames are released without being drawn; pause and resume toggle it.
     */
    private boolean render = true;
    /**
     * Set by the first output buffer and cleared by prepare, so checkRender only passes once a
     * frame has come out in the current session.
     */
    private boolean isRender; //是否有渲染画面

    /**
     * 3s后检查是否有渲染画面，未渲染则回调错误并释放
     */
    private void checkRender() {
        // Runs on its own thread, so prepare returns right away; if no frame has been output after
        // 3000 ms, the error callback is raised and the decoder is released.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                    if (!isRender) {
                        if (mAirplayCallBack != null) {
                            mAirplayCallBack.onRenderError();
                        }
                        release();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Caller must run this after releaseMediaCodec, since it overwrites mVideoCodec. The codec is
     * given this object's callbacks before configure and start, which is the order MediaCodec
     * requires for asynchronous mode.
     */
    private void prepareDecoderNormal(int width, int height, Surface surface) throws Exception {
        bStop = false;
        if (useH265) {
            MIME_TYPE = "video/hevc";
        } else {
            MIME_TYPE = "video/avc";
        }
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(MIME_TYPE, width, height);

        mCodecLock.lock();
        try {
            mVideoCodec = MediaCodec.createDecoderByType(MIME_TYPE);
            DecoderLog.debug(TAG, "prepareDecoderNormal mediaFormat:" + mediaFormat);
            DecoderLog.debug(TAG, "above api 21, callback");
            mVideoCodec.setCallback(new MediaCodec.Callback() {
                @Override
                public void onInputBufferAvailable(MediaCodec codec, int index) {
                    // A pending stop is handled here as well as in the output and error callbacks,
                    // whichever fires first.
                    if (bStop) {
                        DecoderLog.debug(TAG, "onInputBufferAvailable end release");
                        releaseMediaCodec();
                        bStop = false;
                        return;
                    }

                    inputCounter++;
                    if (index < 0)
                        return;
                    try {
                        // The codec null check is inside the lock, so a codec released by another
                        // callback is not used.
                        synchronized (dataList) {
                            if (mVideoCodec == null) {
                                return;
                            }
                            if (dataList.size() > 0) {
                                byte[] data = dataList.poll();
                                inputBuffer = mVideoCodec.getInputBuffer(index);
                                ((Buffer) inputBuffer).clear();
                                inputBuffer.put(data);
                                mVideoCodec.queueInputBuffer(
                                        index,
                                        0,
                                        data.length,
                                        System.currentTimeMillis(),
                                        0);
                                ((Buffer) inputBuffer).clear();
                            } else {
                                // With nothing queued, the slot is handed back as an empty buffer
                                // marked codec-config instead of being held.
                                mVideoCodec.queueInputBuffer(
                                        index,
                                        0,
                                        0,
                                        System.currentTimeMillis(),
                                        MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
                            }
                        }
                    } catch (Exception e) {
                        DecoderLog.errorWithThrowable(e, "AirplayDecoder读取内存或者释放内存 出错！");
                    }
                }

                @Override
                public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
                    if (bStop) {
                        DecoderLog.debug(TAG, "onOutputBufferAvailable end release");
                        releaseMediaCodec();
                        bStop = false;
                        return;
                    }
                    if (mVideoCodec == null) {
                        return;
                    }
                    try {
                        // With more than four buffers still waiting, this frame is discarded
                        // rather than drawn to cut latency, but it still counts as output for the
                        // statistics and the watchdog.
                        if (dataList.size() > 4) {//丢帧降低延迟
                            mVideoCodec.releaseOutputBuffer(index, false);
                        } else {
                            mVideoCodec.releaseOutputBuffer(index, render);
                        }
                        renderFrameCount++;
                        isRender = true;
                    } catch (Exception e) {
                        DecoderLog.errorWithThrowable(e, "AirplayDecoderonOutputBufferAvailable error！");
                    }
                }

                @Override
                public void onError(MediaCodec codec, MediaCodec.CodecException e) {
                    DecoderLog.debug(TAG, "onError:" + e.getLocalizedMessage());
                    if (bStop) {
                        DecoderLog.debug(TAG, "onOutputBufferAvailable end release");
                        releaseMediaCodec();
                        bStop = false;
                    }
                }

                @Override
                public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
                    DecoderLog.debug(TAG, "onOutputFormatChanged format:" + format);
                    if (mAirplayCallBack != null) {
                        // Passes the decoder's actual output size, which can differ from the size
                        // given to prepare.
                        mAirplayCallBack.resetFormat(format.getInteger(MediaFormat.KEY_WIDTH), format.getInteger(MediaFormat.KEY_HEIGHT));
                    }
                }
            });
            mVideoCodec.configure(mediaFormat, surface, null, 0);
            mVideoCodec.start();
        } finally {
            mCodecLock.unlock();
        }
        DecoderLog.debug(TAG, "prepareDecoderNormal outputBufferIndex prepareDecoderNormal");
    }

    /**
     * Stop and release each get their own try, so a failure in stop still lets release run, and
     * mVideoCodec is always cleared afterwards.
     */
    private void releaseMediaCodec() {
        mCodecLock.lock();
        if (mVideoCodec != null) {
            DecoderLog.debug(TAG, "releaseMediaCodec mVideoCodec not null!");
            try {
                mVideoCodec.stop();
                DecoderLog.debug(TAG, "releaseMediaCodec stop success!");
            } catch (Exception e) {
                DecoderLog.errorWithThrowable(e, "releaseMediaCodec stop error:");
            }
            try {
                mVideoCodec.release();
                DecoderLog.debug(TAG, "releaseMediaCodec release success!");
            } catch (Exception e) {
                DecoderLog.errorWithThrowable(e, "releaseMediaCodec release error:");
            }
            mVideoCodec = null;
        }
        mCodecLock.unlock();
    }

    /**
     * Drops the oldest group of pictures: it skips buffers before the first one
     * CheckIFrame.isIFrame accepts, then removes that buffer and every following buffer up to, but
     * not including, the second accepted buffer. For example, with P, I1, P, P, I2, P it removes
     * I1 and the two Ps after it, leaving P, I2, P. If there is no accepted buffer, nothing is
     * removed; if there is only one, everything from it to the end is removed.
     */
    private void removeFrame() {
        Iterator iterator = dataList.iterator();
        int num = 0;
        while (iterator.hasNext()) {
            byte[] data = (byte[]) iterator.next();
            if (CheckIFrame.isIFrame(data)) {
                num++;
            }

            if (num == 1) {
                iterator.remove();
            }

            if (num == 2) {
                break;
            }
        }
    }

    /**
     * Polling alternative to the callbacks, using the older buffer-array API with zero timeouts,
     * so it spins until bStop is set. Data buffers are queued with presentation time 0, and output
     * frames are always drawn according to render, without the drop rule of the async path.
     */
    final void syncDecode() {
        if (mVideoCodec == null)
            return;
        ByteBuffer[] inputBuffers = mVideoCodec.getInputBuffers();
        mVideoCodec.getOutputBuffers();
        int inputBufferIndex, outputBufferIndex;
        while (!bStop == true) {
            if (mVideoCodec == null)
                return;
            try {
                inputCounter++;
                inputBufferIndex = mVideoCodec.dequeueInputBuffer(0);
                if (inputBufferIndex >= 0) {
                    synchronized (dataList) {
                        if (dataList.size() > 0) {
                            byte[] data = dataList.poll();
                            ByteBuffer bb = inputBuffers[inputBufferIndex];
                            ((Buffer) bb).clear();
                            bb.put(data);
                            mVideoCodec.queueInputBuffer(
                                    inputBufferIndex,
                                    0, data.length,
                                    0,
                                    0);
                            ((Buffer) bb).clear();
                        } else {
                            mVideoCodec.queueInputBuffer(inputBufferIndex, 0, 0, System.currentTimeMillis(),
                                    MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
                        }
                    }
                }
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                outputBufferIndex = mVideoCodec.dequeueOutputBuffer(info, 0);
                if (outputBufferIndex >= 0) {
                    mVideoCodec.releaseOutputBuffer(outputBufferIndex, render);
                    renderFrameCount++;
                    isRender = true;
                } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    DecoderLog.debug(TAG, "INFO_OUTPUT_BUFFERS_CHANGED");
                } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat mediaFormat = mVideoCodec.getOutputFormat();
                    DecoderLog.debug(TAG, "INFO_OUTPUT_FORMAT_CHANGED format:" + mediaFormat);
                    if (mAirplayCallBack != null && mVideoCodec != null) {
                        mAirplayCallBack.resetFormat(mediaFormat.getInteger(MediaFormat.KEY_WIDTH), mediaFormat.getInteger(MediaFormat.KEY_HEIGHT));
                    }
                }

            } catch (Exception ex) {
                DecoderLog.debug(TAG, ex.toString());
                // An exception does not end the loop; the loop keeps running and bStop is cleared.
                bStop = false;
            }
        }
        DecoderLog.debug(TAG, "syncDecode end release");
        bStop = false;
    }

    public void pause() {
        if (bStop)
            return;

        render = false;
    }

    public void setUseH265(boolean h265) {
        this.useH265 = h265;
    }

    /**
     * Order matters: the queue and counters are reset before the old codec is released and a new
     * one built. The finally block starts the render watchdog even when configuration fails.
     */
    public boolean prepare(int w, int h) {
        inputCounter = 0;
        isRender = false;
        dataList.clear();
        try {
            releaseMediaCodec();
            prepareDecoderNormal(w, h, mSurface);
            mDataWidth = w;
            mDataHeight = h;
            DecoderLog.debug(TAG, "编码器初始化成功 width" + w + " height" + h);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            DecoderLog.error(TAG, "config error");
            return false;
        } finally {
            checkRender();
        }
    }

    /**
     * Returns false and clears the queue once a stop is pending. Otherwise, when the queue already
     * holds 100 or more buffers, removeFrame runs before the new buffer is appended.
     */
    public boolean putDataToList(byte[] bb) {
        if (bStop) {
            dataList.clear();
            return false;
        }

        if (logCount < 10) {
            DecoderLog.debug(TAG, "putDataToList length:" + bb.length);
            logCount++;
        }
        receiveFrameRate++;
        receiveBiteRate += bb.length;
        if (dataList.size() >= 100) {
            WXCastLog.d(TAG, "dataList size " + dataList.size() + "removeFrame ");
            removeFrame();
        }
        dataList.add(bb);
        // Statistics are only reported when a RenderInfoCallback is set. The first call stamps
        // time; a later call at least 1000 ms after that stamp, say at 1250 ms, sends the receive
        // and render counts gathered since and zeroes them.
        if(renderInfoCallback!=null){
            if (time == 0) {
                time = System.currentTimeMillis();
            }
            if (System.currentTimeMillis() - time >= 1000) {
                time = System.currentTimeMillis();
                renderInfoCallback.onRenderStatus(new RenderStatus(receiveFrameRate, renderFrameCount, receiveBiteRate));
                receiveFrameRate = 0;
                renderFrameCount = 0;
                receiveBiteRate = 0;
            }
        }
        return true;
    }

    /**
     * Does nothing if no codec exists. Otherwise it frees the codec now, sets bStop, and shuts
     * down the pool registered under "syncDecode".
     */
    public synchronized void release() {
        DecoderLog.debug(TAG, "release");
        if (mVideoCodec == null)
            return;
        releaseMediaCodec();
        bStop = true;
        DecoderPoolRegistry.getPool("syncDecode").shutdown();
    }

    public void resume() {
        if (bStop)
            return;

        render = true;
    }

    /**
     * Same steps as release but without the instance lock.
     */
    public void rightNowRelease() {
        DecoderLog.debug(TAG, "release");
        if (mVideoCodec == null)
            return;
        releaseMediaCodec();
        bStop = true;
        DecoderPoolRegistry.getPool("syncDecode").shutdown();
    }

    public RenderInfoCallback getRenderInfoCallback() {
        return renderInfoCallback;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setCallback(AirplayDecoderCallback callback) {
        mAirplayCallBack = callback;
    }

    public void setRenderInfoCallback(RenderInfoCallback renderInfoCallback) {
        this.renderInfoCallback = renderInfoCallback;
    }
}
