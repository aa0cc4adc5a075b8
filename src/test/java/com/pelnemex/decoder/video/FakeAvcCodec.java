package com.pelnemex.decoder.video;

import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import org.robolectric.shadows.ShadowMediaCodec;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * The tests' H.264 bytes, and Robolectric's MediaCodec as a "video/avc" decoder that passes each
 * frame through, recording the frames and the formats it is configured with; a frame of 0xFF
 * fails it.
 */
public final class FakeAvcCodec {
    /** SPS of a 1920x1080 stream (1088 coded lines, 8 cropped) and its PPS. */
    public static final byte[] SPS_PPS = bytes(0, 0, 0, 1, 0x67, 0x64, 0, 0x28, 0xac, 0xca, 0x40, 0x1e, 0, 0x89, 0xf9, 0x50,
            0, 0, 0, 1, 0x68, 0xce, 0x3c, 0x80);
    /** SPS of a 1280x720 baseline stream. */
    public static final byte[] SPS_720 = bytes(0, 0, 0, 1, 0x67, 0x42, 0, 0x28, 0xe5, 0x20, 0x0a, 0, 0xb7, 0x20);

    private FakeAvcCodec() {
    }

    public static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) b[i] = (byte) values[i];
        return b;
    }

    public static void install(List<byte[]> decoded, List<MediaFormat> configured) {
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(4096, 4096,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    @Override
                    public void process(ByteBuffer in, ByteBuffer out) {
                        byte[] frame = new byte[in.remaining()];
                        in.get(frame);
                        if (frame.length > 0 && frame[0] == (byte) 0xFF) throw new IllegalStateException("broken");
                        if (frame.length > 0) decoded.add(frame);
                        out.put(frame);
                    }

                    @Override
                    public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
                        configured.add(format);
                    }
                }));
    }
}
