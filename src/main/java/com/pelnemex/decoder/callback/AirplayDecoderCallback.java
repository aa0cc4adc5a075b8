package com.pelnemex.decoder.callback;

/**
 * Told by a video decoder when no picture came out (onRenderError) and when the decoded size
 * differs from the one it was prepared with (resetFormat).
 */
public interface AirplayDecoderCallback {
    void onRenderError();

    void resetFormat(int width, int height);
}
