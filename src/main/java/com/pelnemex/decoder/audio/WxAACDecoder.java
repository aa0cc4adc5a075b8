/*
 * Decodes AAC packets for one device and plays the PCM through a streaming AudioTrack, either with
 * H264Decoder (the default soft path) or with MediaCodec (the hard path). The constructor starts a
 * worker on the pool keyed "audioDecode" plus the ip; putData feeds a concurrent queue and the
 * worker polls it, creating the track lazily at the sample rate reported by the soft decoder
 * handle. In soft mode the first packet, and any 9-byte packet, opens the decoder handle instead
 * of being queued. stop ends the loop and releases the track and decoder; openDecode starts a new
 * worker. The path is chosen when the worker starts.
 */
package com.pelnemex.decoder.audio;

import android.annotation.TargetApi;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import com.pelnemex.WXMedia.H264Decoder;
import com.pelnemex.decoder.DecoderPoolRegistry;
import com.pelnemex.decoder.log.DecoderLog;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;

public class WxAACDecoder {

    private static final String TAG = "WxAACDecoder";

    private AudioTrack mAudioTrack;
    private int mStreamType = AudioManager.STREAM_MUSIC;

    private int mSampleRate;

    private int mChannelConfig = AudioFormat.CHANNEL_OUT_STEREO;

    private int mAudioFormat = AudioFormat.ENCODING_PCM_16BIT;

    private int mMode = AudioTrack.MODE_STREAM;

    /**
     * Recomputed whenever a track is created, so the constructor's value is only used until then.
     */
    private int mMinBufferSize;

    /**
     * Shared between putData and the worker; the object also serves as the lock for the soft
     * decode step, the 9-byte reconfiguration and stop.
     */
    private ConcurrentLinkedQueue<byte[]> audioDatas;
    /**
     * Set true by the worker and cleared by stop from another thread, hence volatile.
     */
    private volatile boolean isRunning;

    private MediaCodec mAudioDecoder;

    MediaExtractor mediaExtractor;

    private String ip;

    private boolean softDecode = true;
    /**
     * When true, the next packet opens a new decoder handle; stop and a 9-byte packet set it back
     * to true.
     */
    private boolean first = true;//防止多次初始化
    /**
     * 0 means no handle is open; the soft loop waits while it is 0.
     */
    private volatile long softDecodeId;

    /**
     * Sized on the first decoded packet and dropped when the handle closes, so a new stream
     * re-reads its channel count.
     */
    byte[] outBuffer;
    /**
     * Set by stop and cleared by openDecode; while set, putData discards input.
     */
    private boolean end;

    private boolean mute;

    /**
     * Returns a new array holding bt1 then bt2, e.g. lengths 3 and 2 give 5 bytes with bt2
     * starting at index 3.
     */
    public static byte[] byteMerger(byte[] bt1, byte[] bt2) {
        byte[] bt3 = new byte[bt1.length + bt2.length];
        System.arraycopy(bt1, 0, bt3, 0, bt1.length);
        System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
        return bt3;
    }

    /**
     * Starts at 44100 Hz; a positive rate reported by the decoder replaces it when the track is
     * built.
     */
    public WxAACDecoder(String ip) {
        this(ip, 44100);
    }

    /**
     * stop and release sit in separate try blocks so release still runs if stop throws.
     */
    private void releaseHardDecode() {
        if (mAudioDecoder != null) {
            try {
                mAudioDecoder.stop();
                WXCastLog.d(TAG, "releaseMediaCodec stop success!");
            } catch (Exception e) {
                WXCastLog.e(e, "releaseMediaCodec stop error:");
            }
            try {
                mAudioDecoder.release();
                WXCastLog.d(TAG, "releaseMediaCodec release success!");
            } catch (Exception e) {
                WXCastLog.e(e, "releaseMediaCodec release error:");
            }
            mAudioDecoder = null;
        }
    }

    /**
     * Closes the handle only if one is open, then resets it to 0 and drops outBuffer.
     */
    private void releaseSoftDecode() {
        if (softDecodeId != 0) {
            H264Decoder.Close(softDecodeId);
            softDecodeId = 0;
            outBuffer = null;
        }
    }

    /**
     * On the first queued packet it reads the sample rate from any open soft handle, closes that
     * handle, then builds the track and a MediaCodec for ADTS AAC LC stereo; each later pass feeds
     * one polled packet to decode. An exception escaping the loop calls stop.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void startHardDecode() {
        isRunning = true;
        try {
            while (isRunning) {
                if (audioDatas != null && audioDatas.size() > 0) {
                    if (mAudioDecoder == null) {
                        // A rate of 0 or less leaves mSampleRate unchanged.
                        long sampleRate = H264Decoder.GetSampleRate(softDecodeId);
                        Log.d(TAG, "read sampleRate" + sampleRate);
                        if (sampleRate > 0) {
                            mSampleRate = (int) sampleRate;
                        }
                        releaseSoftDecode();
                        mMinBufferSize = AudioTrack.getMinBufferSize(mSampleRate, mChannelConfig, mAudioFormat);
                        WXCastLog.d(TAG, "startDecode");
                        mAudioTrack = new AudioTrack(mStreamType, mSampleRate, mChannelConfig,
                                mAudioFormat, mMinBufferSize, mMode);//构造AudioTrack

                        MediaFormat mediaFormat = new MediaFormat();
                        mediaFormat.setString(MediaFormat.KEY_MIME, "audio/mp4a-latm");
                        mediaFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 2);
                        mediaFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, mSampleRate);
                        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
                        mediaFormat.setInteger(MediaFormat.KEY_IS_ADTS, 1);
                        mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                        byte[] config = new byte[]{0x11, (byte) 0x90};
                        mediaFormat.setByteBuffer("csd-0", ByteBuffer.wrap(config));
                        try {
                            mAudioDecoder = MediaCodec.createDecoderByType("audio/mp4a-latm");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        mAudioDecoder.configure(mediaFormat, null, null, 0);
                        mAudioDecoder.start();
                        // The track starts playing only after the codec is started, so decode can
                        // write output straight away.
                        mAudioTrack.play();
                    }
                    try {
                        long startms = System.currentTimeMillis();
                        // Packets are decoded one per loop pass in arrival order.
                        byte[] data = audioDatas.poll();
                        decode(data, 0, data.length);
                    } catch (Exception e) {
                        WXCastLog.e(TAG, "decode Exception:" + e.toString());
                    }
                }
            }
        } catch (Exception e) {
            WXCastLog.e(TAG, e.toString());
            stop();
            e.printStackTrace();
        }
    }

    /**
     * Waits until putData has opened a handle, creates the track at the decoder's sample rate,
     * then decodes one polled packet per pass and writes the whole of outBuffer to the track.
     */
    private void startSoftDecode() {
        WXCastLog.d("aac", "startSoftDecode");
        isRunning = true;
        while (isRunning) {
            try {
                // 没有初始化成功 一直等待
                if (softDecodeId == 0) {
                    // isRunning is re-checked on each pass, so stop ends this wait.
                    continue;
                }
                if (audioDatas == null) {
                    WXCastLog.e("aac", "audioDatas == null");
                    return;
                }
                if (mAudioTrack == null) {
                    long sampleRate = H264Decoder.GetSampleRate(softDecodeId);
                    if (sampleRate > 0) {
                        mSampleRate = (int) sampleRate;
                    }
                    WXCastLog.d(TAG, "read sampleRate" + sampleRate);
                    mMinBufferSize = AudioTrack.getMinBufferSize(mSampleRate, mChannelConfig, mAudioFormat);
                    mAudioTrack = new AudioTrack(mStreamType, mSampleRate, mChannelConfig,
                            mAudioFormat, mMinBufferSize, mMode);//构造AudioTrack
                    mAudioTrack.play();
                }
                // Holding the queue lock keeps the 9-byte reconfiguration in putData and stop from
                // closing the handle or track while a packet is decoded and written.
                synchronized (audioDatas) {
                    if (audioDatas.size() > 0) {
                        byte[] data = audioDatas.poll();
                        if (outBuffer == null) {
                            // 2048 bytes per channel, e.g. a 2-channel stream gets a 4096-byte
                            // buffer.
                            int size = (int) (2048 * H264Decoder.GetChannel(softDecodeId));
                            outBuffer = new byte[size];
                        }
                        H264Decoder.DecodeAudio(softDecodeId, data, data.length, outBuffer);
                        // While muted, the packet is still decoded and consumed but not played.
                        if (mAudioTrack != null && !mute) {
                            if (mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                                int i = 0;
                                while (i < outBuffer.length) {
                                    // Partial writes advance the offset; 0 retries and a negative
                                    // result abandons the rest.
                                    int result = mAudioTrack.write(outBuffer, i, outBuffer.length - i);
                                    if (result > 0) {
                                        i += result;
                                    } else if (result != 0) {
                                        Log.w(TAG, "SDL audio: error return from write(byte)");
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // stop clears isRunning, so the loop ends after this pass.
                stop();
                WXCastLog.d(TAG, e.toString());
            }
        }
    }

    /**
     * Big-endian split, e.g. 0x01020304 becomes {1, 2, 3, 4}.
     */
    public static byte[] intToByteArray(int i) {
        byte[] result = new byte[4];
        result[0] = (byte) ((i >> 24) & 0xFF);
        result[1] = (byte) ((i >> 16) & 0xFF);
        result[2] = (byte) ((i >> 8) & 0xFF);
        result[3] = (byte) (i & 0xFF);
        return result;
    }

    /**
     * 解码
     *
     * @param data   传入待解码的byte[]数据
     * @param offset 有效数据在data的起始点
     * @param length 需要解码的长度
     */
    public void decode(byte[] data, int offset, int length) {
        // Indices returned by the dequeue calls index into these arrays.
        ByteBuffer[] inputBuffers = mAudioDecoder.getInputBuffers();
        ByteBuffer[] outputBuffers = mAudioDecoder.getOutputBuffers();
        try {
            // A timeout of 0 means no waiting: if no input buffer is free, this packet is skipped.
            int inputBufferIndex = mAudioDecoder.dequeueInputBuffer(0);
            if (inputBufferIndex >= 0) {
                ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                inputBuffer.clear();
                inputBuffer.put(data, offset, length);
                // Queued with offset 0 in the codec buffer, presentation time 0 and no flags.
                mAudioDecoder.queueInputBuffer(inputBufferIndex, 0, length, 0, 0);
            }
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // Every output buffer already available is drained before returning, each written to
            // the track and then handed back.
            int outputBufferIndex = mAudioDecoder.dequeueOutputBuffer(info, 0);

            while (outputBufferIndex >= 0) {
                ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
                int outSize = info.size;
                byte[] pcm = new byte[outSize];
                outputBuffer.get(pcm);
                outputBuffer.clear();//数据取出后一定记得清空此Buffer MediaCodec是循环使用这些Buffer的，不清空下次会得到同样的数据
                if (mAudioTrack != null && !mute) {
                    if (mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                        int i = 0;
                        while (i < pcm.length) {
                            int result = mAudioTrack.write(pcm, i, pcm.length - i);
                            if (result > 0) {
                                i += result;
                            } else if (result != 0) {
                                Log.w(TAG, "SDL audio: error return from write(byte)");
                                break;
                            }
                        }
                    }
                }
                // false because nothing is rendered to a surface; releasing returns the buffer to
                // the codec for reuse.
                mAudioDecoder.releaseOutputBuffer(outputBufferIndex, false);
                outputBufferIndex = mAudioDecoder.dequeueOutputBuffer(info, 0);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            e.printStackTrace();
        }
    }


    /**
     * The worker is started here, and putData drops packets until that worker has set isRunning.
     */
    public WxAACDecoder(String ip, int sampleRate) {
        mSampleRate = sampleRate;
        mMinBufferSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        //构造方法中开始解码线程
        count = 0;
        this.ip = ip;
        audioDatas = new ConcurrentLinkedQueue<byte[]>();
        openDecode();
    }

    /**
     * Submits a worker only when none is running; softDecode is read inside run, so setSoftDecode
     * has to be called before the worker starts.
     */
    public void openDecode() {
        end = false;
        if (!isRunning) {
            DecoderPoolRegistry.getPool("audioDecode" + ip).execute(new Runnable() {
                @Override
                public void run() {
                    if (softDecode) {
                        startSoftDecode();
                    } else {
                        startHardDecode();
                    }
                }
            });
        } else {
            Log.e("aac", "isRunning:" + isRunning);
        }
    }

    /**
     * Limits the debug log to the first 10 packets.
     */
    int count = 0;

    /**
     * Drops input until the worker runs, and clears the queue while ended or muted.
     */
    public void putData(byte[] in, int pts) {
        if (!isRunning) {
            Log.e("aac", "is not running");
            return;
        }
        if (end || mute) {
            audioDatas.clear();
            return;
        }
        if (softDecode) {
            // A 9-byte packet carries a new stream configuration
            if (in.length == 9) {
                // Closing the handle and track and setting first means this same packet reopens
                // the decoder below and a new track is built at the new rate.
                first = true;
                synchronized (audioDatas) {
                    releaseSoftDecode();
                    if (mAudioTrack != null) {
                        mAudioTrack.stop();
                        mAudioTrack.release();
                        mAudioTrack = null;
                    }
                    audioDatas.clear();
                }
            }
            // The opening packet is consumed by Open and never queued.
            if (first) {
                first = false;
                softDecodeId = H264Decoder.Open(in, in.length);
                Log.d("aac", "softDecodeId:" + softDecodeId);
                return;
            }
        }
        if (count < 10) {
            DecoderLog.debug(TAG, "put audio Data length:" + in.length);
            count++;
        }
        // Reached only in hard mode: the first packet opens a soft handle and is also queued, and
        // startHardDecode reads its sample rate before closing it.
        if (first) {
            first = false;
            softDecodeId = H264Decoder.Open(in, in.length);
        }

        if (audioDatas != null) {
            // At 15 queued packets the whole backlog is discarded and this packet is dropped too;
            // the next one starts refilling.
            if (audioDatas.size() < 15) {
                audioDatas.add(in);
            } else {
                audioDatas.clear();
                DecoderLog.debug(TAG, "audioDatas size > 15 remove");
            }
        }
    }


    /**
     * Sets end so putData drops input, first so the next stream reopens a handle, and isRunning
     * false to end the loop; the release matches the current softDecode mode. openDecode restarts
     * decoding.
     */
    public void stop() {
        synchronized (audioDatas) {
            try {
                end = true;
                first = true;
                isRunning = false;
                if (mAudioTrack != null) {
                    mAudioTrack.stop();
                    mAudioTrack.release();
                    mAudioTrack = null;
                }
                if (softDecode) {
                    releaseSoftDecode();
                } else {
                    releaseHardDecode();
                }
                audioDatas.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isMute() {
        return mute;
    }

    public boolean isSoftDecode() {
        return softDecode;
    }

    /**
     * Checked by putData to drop input and by the write paths to skip playback.
     */
    public void setMute(boolean mute) {
        this.mute = mute;
    }

    /**
     * Also decides which decoder stop releases, so changing it while decoding changes which
     * resources stop frees.
     */
    public void setSoftDecode(boolean softDecode) {
        this.softDecode = softDecode;
    }
}
