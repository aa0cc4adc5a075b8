/*
 * Defines int codes for recording source: microphone 0, system audio 1, inner audio 2.
 */
package com.pelnemex.mirrorcast.api;

public class AudioRecordMode {

    /**
     * 录音方式，系统音频
     */
    public static final int SYSTEM_AUDIO = 1;

    /**
     * 录音方式，麦克风
     */
    public static final int MIC_AUDIO = 0;


    /**
     * 录音方式，内部音频
     */
    public static final int INNER_AUDIO = 2;
}
