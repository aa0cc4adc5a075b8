/*
 * Keeps one H.264 decoder per client IP and routes that client's compressed frames to it. The
 * hardwareDecoding flag picks the path: a native handle from H264Decoder, or an H264SourceDecoder
 * object. prepareDecoder must run for an IP before feedData has any effect, because feedData drops
 * data for an IP with no map entry. Decoded output reaches the caller's AMCastCallback as a byte
 * array tagged with the client IP. release3 tears the entry down. Only the NV21 codec does any
 * work; every other codec falls through to a no-op.
 */
package com.pelnemex.amcast.advanced.receiver;

import com.pelnemex.WXMedia.H264Decoder;
import com.pelnemex.amcast.advanced.api.AMCastReceiverApi;
import com.pelnemex.amcast.advanced.api.MirrorCodec;
import com.pelnemex.amcast.advanced.api.callback.AMCastCallback;
import com.pelnemex.decoder.callback.SourceDataCallback;
import com.pelnemex.decoder.video.H264SourceDecoder;

import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.util.HashMap;

public class H264DecoderManager {
    /**
     * Static, so every instance and every caller shares this map from client IP to its
     * H264SourceDecoder.
     */
    public static HashMap<String, H264SourceDecoder> h264Decoders = new HashMap<>();
    /**
     * Static map from client IP to the native decoder handle that H264Decoder.Create returned.
     */
    public static HashMap<String, Long> h264Handles = new HashMap<>();
    /**
     * Starts true and decides the path in all three methods, so an IP's entry lives in only one of
     * the two maps.
     */
    private boolean hardwareDecoding =true;
    /**
     * Serialises feedData against release3, so a handle is not decoded on while another thread
     * destroys it.
     */
    private final Object decoderLock = new Object();

    public void prepareDecoder(String clientIp, int width, int height, MirrorCodec codec, AMCastCallback callback) {
        switch (codec) {
            case NV21:
                if (hardwareDecoding) {
                    // An IP that is prepared again gets its old handle destroyed first, so the map
                    // never drops a live handle without releasing it.
                    if (h264Handles.containsKey(clientIp)) {
                        release3(clientIp);
                    }
                    // Builds a byte[1][1] holder that the callback can reassign. An inner array of
                    // length 1 marks that no real buffer has been allocated yet.
                    final byte[][] frameHolder = (byte[][])Array.newInstance(Byte.TYPE, new int[]{1, 1});
                    long h = H264Decoder.Create(width, height);
                    H264Decoder.SetPixFormat(h, 23);
                    h264Handles.put(clientIp, h);
                    H264Decoder.addDataCallback(h, new H264Decoder.H264DecoderCallback() {
                        @Override
                        public void onDataCallback(long handle, ByteBuffer sps, ByteBuffer pps, ByteBuffer frame) {
                            int spsSize = sps.remaining();
                            int ppsSize = pps.remaining();
                            // The buffer is allocated only on the first callback, at the sizes
                            // seen then. For example, 10 bytes of SPS and 20 of PPS give a 30-byte
                            // array, and later callbacks write into that same array.
                            if (frameHolder[0].length == 1) {
                                frameHolder[0] = new byte[spsSize + ppsSize];
                            }
                            // Copies SPS to offset 0 and PPS right after it. With sizes 10 and 20,
                            // SPS fills bytes 0 to 9 and PPS fills bytes 10 to 29.
                            sps.get(frameHolder[0], 0, spsSize);
                            pps.get(frameHolder[0], spsSize, ppsSize);
                            if (callback != null) {
                                // Passes the same array on every callback, so a receiver that
                                // keeps it sees it overwritten by the next callback.
                                callback.onVideoDataReceive(frameHolder[0], clientIp);
                            }
                        }
                    });
                } else {
                    if (h264Decoders.containsKey(clientIp)) {
                        H264SourceDecoder decoder = h264Decoders.get(clientIp);
                        // An existing decoder is reused and only told the new output size, so its
                        // callback and map entry stay as they are.
                        decoder.outputFormatChanged(width, height);
                    } else {
                        final H264SourceDecoder decoder = new H264SourceDecoder();
                        decoder.prepare(width, height, 2);
                        decoder.setSourceDataCallback(new SourceDataCallback() {
                            @Override
                            public void onSourceData(byte[] data) {
                                callback.onVideoDataReceive(data, clientIp);
                            }

                            @Override
                            public void onError() {
                                // Removes this IP's decoder, so feedData drops its data until
                                // prepareDecoder runs again, and then asks the sender to cast
                                // again.
                                release3(clientIp);
                                AMCastReceiverApi.getInstance().requestRecast(clientIp);
                            }
                        });
                        h264Decoders.put(clientIp, decoder);
                    }
                }
                break;
            default:
                break;
        }
    }

    public void feedData(String clientIp, byte[] data) {
        synchronized (decoderLock) {
            if (hardwareDecoding) {
                if (h264Handles.containsKey(clientIp)) {
                    int ret = H264Decoder.Decode(h264Handles.get(clientIp), data, data.length);
                    // Renders only when Decode returns 1 and the stored handle is non-zero.
                    if ((ret == 1) && (h264Handles.get(clientIp)!=0)) {
                        H264Decoder.Render(h264Handles.get(clientIp));
                    }
                }
            } else {
                if (h264Decoders.containsKey(clientIp)) {
                    h264Decoders.get(clientIp).putDataToList(data);
                }
            }
        }
    }

    public void release3(String clientIp) {
        synchronized (decoderLock) {
            if (hardwareDecoding) {
                if (h264Handles.containsKey(clientIp)) {
                    // Detaches the data callback before the handle is destroyed and forgotten.
                    H264Decoder.removeDataCallback(h264Handles.get(clientIp));
                    H264Decoder.Destroy(h264Handles.get(clientIp));
                    h264Handles.remove(clientIp);
                }
            } else {
                if (h264Decoders.containsKey(clientIp)) {
                    h264Decoders.get(clientIp).setSourceDataCallback(null);
                    h264Decoders.get(clientIp).release();
                    h264Decoders.remove(clientIp);
                }
            }
        }
    }

    /**
     * Lazy holder idiom: the JVM creates the instance once, when getInstance first touches this
     * class.
     */
    private static class H264DecoderManagerHolder {
        public static final H264DecoderManager instance = new H264DecoderManager();
    }

    public static H264DecoderManager getInstance() {
        return H264DecoderManager.H264DecoderManagerHolder.instance;
    }

}
