/*
 * Decodes H.264 Annex B buffers onto a Surface using a MediaCodec decoder. Callers hand in buffers
 * through putDataToList, which queues them in dataList. prepare creates the codec and starts a
 * background thread that runs startDecoder. That thread moves queued buffers into the codec,
 * renders its output to the Surface, and reports size changes through the callback. release, pause
 * and resume stop or rebuild this pipeline, using the bEnd flag as a handshake with the decode
 * thread.
 */
package com.pelnemex.decoder.video;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import com.pelnemex.decoder.callback.AirplayDecoderCallback;
import com.pelnemex.decoder.log.DecoderLog;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class AirplayDecoderLowVersion {
    private static final String TAG = "AirplayDLowVersion";
    private static final String MIME_TYPE = "video/avc"; // H.264 Advanced Video
    AirplayDecoderCallback mAirplayCallBack;

    public void setCallback(AirplayDecoderCallback airplayCallBack) {
        mAirplayCallBack = airplayCallBack;
    }

    /**
     * While true, putDataToList rejects data; pause sets it and resume clears it, so repeated
     * pause or resume calls do nothing.
     */
    boolean bStop = false;

    public AirplayDecoderLowVersion(Surface surface) {
        mSurface = surface;
    }

    int frameIndex = 0;

    /**
     * Buffers waiting for the decoder, in arrival order; every access synchronizes on the list
     * because callers and the decode thread share it.
     */
    List<byte[]> dataList = new ArrayList<>();

    private void startDecoder() {
        try {
            // Runs until release sets bEnd; dequeueInputBuffer(-1) blocks until the codec frees an
            // input slot.
            while (!bEnd) {
                int inputBufferIndex = mVideoCodec.dequeueInputBuffer(-1);//获取可用的输入buffer的index
                if (inputBufferIndex >= 0) {
                    frameIndex++;
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    synchronized (dataList) {
                        Log.d(TAG, "dataList.size():" + dataList.size());
                        if (dataList.size() > 0) {
                            byte[] bytes = dataList.get(0);
                            ByteBuffer inputBuffer = mVideoCodec.getInputBuffer(inputBufferIndex);
                            inputBuffer.clear();
                            inputBuffer.put(bytes);
                            // Timestamps are in microseconds, frameIndex * 100000, so the third
                            // slot gets 300000 (0.3 s); empty slots also advance frameIndex.
                            mVideoCodec.queueInputBuffer(inputBufferIndex, 0, bytes.length, frameIndex * 100000L, 0);
                            inputBuffer.clear();
                            dataList.remove(0);
                        } else {
                            // With nothing queued, the slot is handed back empty and flagged as
                            // codec config rather than kept unused.
                            mVideoCodec.queueInputBuffer(inputBufferIndex, 0, 0, frameIndex * 100000L, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
                        }
                    }
                }
                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                // A timeout of 0 polls without waiting, so the loop goes straight back to feeding
                // input.
                int outputBufferIndex = mVideoCodec.dequeueOutputBuffer(bufferInfo, 0);
                Log.d(TAG, "outputBufferIndex:" + outputBufferIndex);
                if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED && mVideoCodec != null) {
                    DecoderLog.debug(TAG, "change format:" + mVideoCodec.getOutputFormat());
                    if (mAirplayCallBack != null) {
                        mAirplayCallBack.resetFormat(mVideoCodec.getOutputFormat().getInteger(MediaFormat.KEY_WIDTH), mVideoCodec.getOutputFormat().getInteger(MediaFormat.KEY_HEIGHT));
                    }
                }
                // Drains every output buffer already ready; passing true to releaseOutputBuffer
                // renders that frame to the configured Surface.
                while (outputBufferIndex >= 0) {
                    //绑定到Surface
                    mVideoCodec.releaseOutputBuffer(outputBufferIndex, true);
                    outputBufferIndex = mVideoCodec.dequeueOutputBuffer(bufferInfo, 0);
                    Log.d(TAG, "outputBufferIndex:" + outputBufferIndex);
                    if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED && mVideoCodec != null) {
                        DecoderLog.debug(TAG, "change format:" + mVideoCodec.getOutputFormat());
                        if (mAirplayCallBack != null) {
                            mAirplayCallBack.resetFormat(mVideoCodec.getOutputFormat().getInteger(MediaFormat.KEY_WIDTH), mVideoCodec.getOutputFormat().getInteger(MediaFormat.KEY_HEIGHT));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Clearing bEnd after the codec is released is the signal release() waits for.
            releaseMediaCodec();
            bEnd = false;
        }
    }

    byte[] mHeadData;

    //检查数据头
    static boolean checkHead(byte[] buf, int offset) {
        // Matches a four-byte or three-byte start code; buf needs at least four bytes from offset,
        // since the first test reads offset + 3.
        if (buf[offset] == 0x00 && buf[offset + 1] == 0x00
                && buf[offset + 2] == 0x00 && buf[offset + 3] == 0x01) {
            return true;
        } else if (buf[offset] == 0x00 && buf[offset + 1] == 0x00
                && buf[offset + 2] == 0x01) {
            return true;
        }
        return false;
    }

    private void prepareDecoderNormal(int w, int h) throws IOException {
        bStop = false;
        // Uses a fixed 100x100 size and ignores w and h; the real size arrives later through the
        // format-change path in startDecoder.
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(MIME_TYPE, 100, 100);
        mVideoCodec = MediaCodec.createDecoderByType(MIME_TYPE);
        DecoderLog.debug(TAG, "prepareDecoderNormal mediaFormat:" + mediaFormat);
        mVideoCodec.configure(mediaFormat, mSurface, null, 0);
        mVideoCodec.start();
        DecoderLog.debug(TAG, "prepareDecoderNormal outputBufferIndex prepareDecoderNormal");
    }

    private void prepareDecoderOther() throws IOException {
        bStop = false;
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(MIME_TYPE, 0, 0);
        mVideoCodec = MediaCodec.createDecoderByType(MIME_TYPE);
        DecoderLog.debug(TAG, "prepareDecoderOther mediaFormat:" + mediaFormat);
        mVideoCodec.configure(mediaFormat, mSurface, null, 0);
        mVideoCodec.start();
        DecoderLog.debug(TAG, "prepareDecoderOther outputBufferIndex prepareDecoderOther");
    }

    /**
     * Resets the frame counter and queue, then tries the 100x100 setup; on failure it frees the
     * partial codec and retries at 0x0. It returns false only when both attempts fail, and starts
     * the decode thread otherwise.
     */
    public boolean prepare(int w, int h) {
        frameIndex = 0;
        dataList.clear();
        try {
            prepareDecoderNormal(w, h);
        } catch (Exception e) {
            DecoderLog.errorWithThrowable(e, TAG + "编码器初始化异常 w:" + w + "h:" + h);
            e.printStackTrace();
            releaseMediaCodec();
            try {
                prepareDecoderOther();
            } catch (Exception exception) {
                DecoderLog.errorWithThrowable(exception, TAG + "编码器初始化异常 0,0");
                return false;
            }
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                startDecoder();
            }
        }).start();
        return true;
    }

    private MediaCodec mVideoCodec;
    Surface mSurface;

    /**
     * The first buffer ever passed in is kept as mHeadData for resume. A buffer is queued only if
     * it starts with a start code, a codec exists and the decoder is not paused. When that first
     * buffer is accepted, older queued data is dropped.
     */
    public boolean putDataToList(byte[] buf) {
        boolean isHead = false;
        if (mHeadData == null) {
            mHeadData = buf;
            isHead = true;
        }
        if (checkHead(buf, 0) && mVideoCodec != null && !bStop) {
            synchronized (dataList) {
                if (isHead) {
                    dataList.clear();
                }
                dataList.add(buf);
                return true;
            }
        }
        return false;
    }

    volatile boolean bEnd = false;

    /**
     * Returns at once if there is no codec. Otherwise it blocks the caller, sleeping 10 ms at a
     * time, until the decode thread's finally block clears bEnd.
     */
    public void release() {
        DecoderLog.debug(TAG, "release");
        if (mVideoCodec == null) {
            return;
        }
        bEnd = true;
        while (bEnd) {
            try {
                Thread.sleep(10);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void pause() {
        if (bStop) {
            return;
        }
        bStop = true;
        release();
    }

    int mDataWidth;
    int mDataHeight;

    /**
     * Rebuilds the decoder, then puts the saved first buffer at the head of an emptied queue so
     * decoding restarts from it.
     */
    public void resume() {
        if (!bStop) {
            return;
        }
        DecoderLog.debug(TAG, "resume");
        bStop = false;
        prepare(mDataWidth, mDataHeight);
        if (mHeadData != null) {
            synchronized (dataList) {
                dataList.clear();
                dataList.add(mHeadData);
            }
        }
    }

    /**
     * stop and release each have their own try, so a failed stop still lets release run; nulling
     * the field makes putDataToList reject data.
     */
    private void releaseMediaCodec() {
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
    }

    /**
     * Frees the codec on the caller's thread without setting bEnd or waiting for the decode loop.
     */
    public void rightNowRelease() {
        releaseMediaCodec();
    }
}
