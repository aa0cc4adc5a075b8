/*
 * Audio sink keyed by session id: set up by audioInit with a sample rate and format flags, then
 * fed byte or short samples, given a volume, and closed by audioQuit.
 */
package com.pelnemex.airplayreceiver.api.callback;

public interface AudioChannelCallback {

    int audioInit(int sampleRate, boolean bits, boolean channels, int isAudio, String id);

    void setAudioVolume(float volume, String id);

    void audioWriteByteBuffer(byte[] h264Bytes, String id);

    void audioWriteShortBuffer(short[] data, String id);

    void audioQuit(String id);
}
