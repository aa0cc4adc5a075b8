package com.pelnemex.decoder.video;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.pelnemex.decoder.DecoderPoolRegistry;
import com.pelnemex.decoder.callback.SourceDataCallback;
import com.pelnemex.decoder.log.DecoderLog;

import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Decodes an H.264 stream with MediaCodec into raw NV21 frames (no surface) and hands each frame
 * to the SourceDataCallback. putDataToList queues the encoded frames; a pool task per decoder
 * feeds them to the codec and drains its output.
 */
public class H264SourceDecoder {
    private static final String TAG = "H264SourceDecoder";
    private static final String MIME_TYPE = "video/avc";

    private final LinkedBlockingQueue<byte[]> dataList = new LinkedBlockingQueue<>();
    private final String poolId = TAG + System.identityHashCode(this);
    private MediaCodec codec;
    private SourceDataCallback sourceDataCallback;
    private int width;
    private int height;
    /**
     * The frame layout asked for; the callers ask for 2, NV21, the only layout produced.
     */
    private int mode;
    private int colorFormat;

    /**
     * Releases any codec this decoder holds, then starts one for a width x height stream.
     */
    public synchronized boolean prepare(int width, int height, int mode) {
        release();
        this.width = width;
        this.height = height;
        this.mode = mode;
        try {
            MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            codec = MediaCodec.createDecoderByType(MIME_TYPE);
            codec.configure(format, null, null, 0);
            codec.start();
        } catch (Exception e) {
            DecoderLog.errorWithThrowable(e, TAG + " prepare error");
            codec = null;
            return false;
        }
        final MediaCodec started = codec;
        DecoderPoolRegistry.getPool(poolId).execute(new Runnable() {
            @Override
            public void run() {
                decodeLoop(started);
            }
        });
        return true;
    }

    /**
     * A new size restarts the codec for it; the same size changes nothing.
     */
    public void outputFormatChanged(int width, int height) {
        if (width != this.width || height != this.height) {
            DecoderLog.debug(TAG, "outputFormatChanged " + width + "x" + height);
            prepare(width, height, mode);
        }
    }

    public void setSourceDataCallback(SourceDataCallback sourceDataCallback) {
        this.sourceDataCallback = sourceDataCallback;
    }

    public void putDataToList(byte[] data) {
        if (codec != null) {
            dataList.add(data);
        }
    }

    public synchronized void release() {
        MediaCodec old = codec;
        codec = null;
        DecoderPoolRegistry.getPool(poolId).shutdown();
        dataList.clear();
        if (old != null) {
            try {
                old.stop();
            } catch (Exception e) {
                DecoderLog.errorWithThrowable(e, TAG + " stop error");
            }
            old.release();
        }
    }

    /**
     * Runs until release replaces the codec. A codec failure is reported through onError.
     */
    private void decodeLoop(MediaCodec started) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (codec == started) {
            try {
                byte[] data = dataList.poll(10, TimeUnit.MILLISECONDS);
                synchronized (this) {
                    if (codec != started) {
                        return;
                    }
                    if (data != null) {
                        int inIndex = codec.dequeueInputBuffer(10000);
                        if (inIndex >= 0) {
                            ByteBuffer in = codec.getInputBuffer(inIndex);
                            in.clear();
                            in.put(data);
                            codec.queueInputBuffer(inIndex, 0, data.length, System.nanoTime() / 1000, 0);
                        }
                    }
                    drainOutput(info);
                }
            } catch (InterruptedException e) {
                return;
            } catch (Exception e) {
                DecoderLog.errorWithThrowable(e, TAG + " decode error");
                SourceDataCallback callback = sourceDataCallback;
                if (codec == started && callback != null) {
                    callback.onError();
                }
                return;
            }
        }
    }

    private void drainOutput(MediaCodec.BufferInfo info) {
        int outIndex;
        while ((outIndex = codec.dequeueOutputBuffer(info, 0)) != MediaCodec.INFO_TRY_AGAIN_LATER) {
            if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat format = codec.getOutputFormat();
                if (format.containsKey(MediaFormat.KEY_COLOR_FORMAT)) {
                    colorFormat = format.getInteger(MediaFormat.KEY_COLOR_FORMAT);
                }
            } else if (outIndex >= 0) {
                ByteBuffer out = codec.getOutputBuffer(outIndex);
                byte[] frame = new byte[info.size];
                out.position(info.offset);
                out.get(frame);
                codec.releaseOutputBuffer(outIndex, false);
                SourceDataCallback callback = sourceDataCallback;
                if (callback != null && frame.length > 0) {
                    callback.onSourceData(toNv21(frame));
                }
            }
        }
    }

    /**
     * NV21 is the Y plane followed by interleaved V and U. A planar (I420) or semi-planar (NV12)
     * codec output is rearranged; any other layout is handed on as the codec gave it.
     */
    private byte[] toNv21(byte[] frame) {
        int ySize = width * height;
        int quarter = ySize / 4;
        if (frame.length < ySize + 2 * quarter) {
            return frame;
        }
        if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
            byte[] nv21 = new byte[ySize + 2 * quarter];
            System.arraycopy(frame, 0, nv21, 0, ySize);
            for (int i = 0; i < quarter; i++) {
                nv21[ySize + 2 * i] = frame[ySize + quarter + i];
                nv21[ySize + 2 * i + 1] = frame[ySize + i];
            }
            return nv21;
        }
        if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
            for (int i = ySize; i + 1 < ySize + 2 * quarter; i += 2) {
                byte u = frame[i];
                frame[i] = frame[i + 1];
                frame[i + 1] = u;
            }
        }
        return frame;
    }
}
