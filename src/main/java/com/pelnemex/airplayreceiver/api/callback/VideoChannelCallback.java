/*
 * Video sink keyed by session id: sized by videoInit, fed encoded bytes, then closed by videoQuit.
 */
package com.pelnemex.airplayreceiver.api.callback;

public interface VideoChannelCallback {

    void videoInit(int width, int height, String id);

    void videoWriteByteBuffer(byte[] byteArray, String id);

    void videoQuit(String id);
}
