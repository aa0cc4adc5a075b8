/*
 * Decodes H.264 buffers to a Surface with MediaCodec in asynchronous mode, using one callback
 * object shared by every codec this class creates. putDataToList appends buffers that begin with a
 * start code to a list guarded by its own monitor. The input callback feeds them to the codec in
 * order. release sets bEnd and blocks until one of the codec callbacks frees the codec and clears
 * the flag. pause stops and releases the decoder; resume with a new Surface rebuilds it and queues
 * the first buffer that was received, mHeadData.
 */
package com.pelnemex.decoder.video;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import com.pelnemex.decoder.callback.AirplayDecoderCallback;
import com.pelnemex.decoder.log.DecoderLog;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class AirplayDecoderBack {
    private static final String TAG = "AirplayDecoder";

    Surface mSurface;
    private MediaCodec mVideoCodec;

    boolean bStop = false;

    int inputCounter = 0;

    AirplayDecoderCallback mAirplayCallBack;

    private static final String MIME_TYPE = "video/avc"; // H.264 Advanced Video

    int mDataWidth;
    int mDataHeight;

    public AirplayDecoderBack(Surface s) {
        mSurface = s;
    }

    /**
     * First buffer ever passed to putDataToList; resume queues it again after rebuilding the
     * codec.
     */
    byte[] mHeadData;

    static boolean checkHead(byte[] buffer, int offset) {
        if (buffer[offset] == 0 && buffer[offset + 1] == 0
                && buffer[offset + 2] == 0 && buffer[offset + 3] == 1)
            return true;
        if (buffer[offset] == 0 && buffer[offset + 1] == 0
                && buffer[offset + 2] == 1)
            return true;
        return false;
    }

    List<byte[]> dataList = new ArrayList<>();
    /**
     * Volatile because release polls it from its own thread while codec callbacks clear it.
     */
    volatile boolean bEnd = false;
    MediaCodec.Callback mCallback = new MediaCodec.Callback() {
        @Override
        public void onInputBufferAvailable(MediaCodec codec, int index) {
            if (AirplayDecoderBack.this.bEnd) {
                DecoderLog.debug(TAG, "onInputBufferAvailable end release");
                releaseMediaCodec();
                bEnd = false;
                return;
            }

            inputCounter++;
            if (index < 0)
                return;
            try {
                synchronized (dataList) {
                    if (dataList.size() > 0) {
                        // The buffer is only removed after it has been queued successfully, so a
                        // failure leaves it at the head of the list.
                        byte[] data = dataList.get(0);
                        ByteBuffer bb = codec.getInputBuffer(index);
                        ((Buffer) bb).clear();
                        bb.put(data);
                        codec.queueInputBuffer(
                                index,
                                0, data.length,
                                inputCounter * 1000,
                                0);
                        ((Buffer) bb).clear();
                        dataList.remove(0);
                    } else {
                        codec.queueInputBuffer(index, 0, 0, inputCounter * 1000,
                                MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
                    }
                }
            } catch (Exception e) {
                DecoderLog.errorWithThrowable(e, "AirplayDecoder读取内存或者释放内存 出错！");
            }
        }

        @Override
        public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
            try {
                // The frame is released before the stop check, so the last decoded frame is still
                // drawn.
                codec.releaseOutputBuffer(index, true);
                if (AirplayDecoderBack.this.bEnd) {
                    DecoderLog.debug(TAG, "onOutputBufferAvailable end release");
                    releaseMediaCodec();
                    bEnd = false;
                    return;
                }
            } catch (Exception e) {
                DecoderLog.errorWithThrowable(e, "AirplayDecoderonOutputBufferAvailable error！");
            }
        }

        @Override
        public void onError(MediaCodec codec, MediaCodec.CodecException e) {
            DecoderLog.debug(TAG, "onError:" + e.getLocalizedMessage());
            if (AirplayDecoderBack.this.bEnd) {
                DecoderLog.debug(TAG, "onOutputBufferAvailable end release");
                releaseMediaCodec();
                bEnd = false;
            }
        }

        @Override
        public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
            DecoderLog.debug(TAG, "onOutputFormatChanged format:" + format);
            if (mAirplayCallBack != null) {
                mAirplayCallBack.resetFormat(format.getInteger(MediaFormat.KEY_WIDTH), format.getInteger(MediaFormat.KEY_HEIGHT));
            }
        }
    };

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void prepareDecoderNormal(int width, int height) throws IOException {
        bStop = false;
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
        mVideoCodec = MediaCodec.createDecoderByType(MIME_TYPE);

        DecoderLog.debug(TAG, "prepareDecoderNormal mediaFormat:" + mediaFormat);
        mVideoCodec.setCallback(mCallback);
        mVideoCodec.configure(mediaFormat, mSurface, null, 0);
        mVideoCodec.start();
        DecoderLog.debug(TAG, "prepareDecoderNormal outputBufferIndex prepareDecoderNormal");
    }

    /**
     * Fallback used by prepare when the requested size fails: the same setup with a fixed 100 by
     * 100 format.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void prepareDecoderOther() throws IOException {
        bStop = false;
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(MIME_TYPE, 100, 100);
        mVideoCodec = MediaCodec.createDecoderByType(MIME_TYPE);
        DecoderLog.debug(TAG, "prepareDecoderOther mediaFormat:" + mediaFormat);
        mVideoCodec.setCallback(mCallback);
        mVideoCodec.configure(mediaFormat, mSurface, null, 0);
        mVideoCodec.start();
        DecoderLog.debug(TAG, "prepareDecoderOther outputBufferIndex prepareDecoderOther");
    }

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
     * Stops the decoder completely, not just rendering; bStop makes putDataToList reject data
     * until resume.
     */
    public void pause() {
        if (bStop)
            return;

        bStop = true;

        release();
    }


    /**
     * Tries the given size first and, on any exception, releases the codec and retries with
     * prepareDecoderOther. It returns false only if both attempts fail.
     */
    public boolean prepare(int w, int h) {
        inputCounter = 0;
        dataList.clear();
        try {
            releaseMediaCodec();
            prepareDecoderNormal(w, h);
            mDataWidth = w;
            mDataHeight = h;
        } catch (Exception e) {
            DecoderLog.errorWithThrowable(e, "AirplayDecoder编码器初始化异常 w:" + w + "h:" + h);
            e.printStackTrace();
            try {
                releaseMediaCodec();
                prepareDecoderOther();
            } catch (Exception e1) {
                DecoderLog.errorWithThrowable(e1, "AirplayDecoder编码器初始化异常 0,0");
                return false;
            }
        }
        return true;
    }

    /**
     * The first buffer is stored as mHeadData before any check, and when it is accepted it also
     * clears the list. Later buffers are rejected if they lack a start code at offset 0, if no
     * codec exists, or if the decoder is stopped.
     */
    public boolean putDataToList(byte[] bb) {
        boolean bCheckData = false;
        if (mHeadData == null) {
            mHeadData = bb;
            bCheckData = true;
        }

        if (!checkHead(bb, 0) || mVideoCodec == null) {
            return false;
        }

        if (bStop) {
            return false;
        }

        synchronized (dataList) {
            if (bCheckData) {
                dataList.clear();
            }
            dataList.add(bb);
        }
        return true;
    }

    public synchronized void release() {
        DecoderLog.debug(TAG, "release");
        if (mVideoCodec == null)
            return;

        // The busy-wait ends only when a codec callback sees bEnd, releases the codec and resets
        // the flag.
        bEnd = true;
        while (bEnd) {
            try {
                Thread.sleep(10);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        DecoderLog.debug(TAG, "release over");
    }

    /**
     * Only acts after pause has set bStop. It rebuilds the codec at the last prepared size on the
     * new surface, then seeds the list with mHeadData alone.
     */
    public void resume(Surface s) {
        if (bStop == false)
            return;
        mSurface = s;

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
     * Releases the codec at once, without the bEnd handshake that release uses.
     */
    public void rightNowRelease() {
        releaseMediaCodec();
    }

    public void setCallback(AirplayDecoderCallback callback) {
        mAirplayCallBack = callback;
    }
}
