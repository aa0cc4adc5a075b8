package com.pelnemex.decoder.callback;

/**
 * Receives each raw frame that H264SourceDecoder decodes, or its failure.
 */
public interface SourceDataCallback {
    void onSourceData(byte[] data);

    void onError();
}
