/*
 * Converts a volume fraction received over DLNA into an index on the device's music stream scale.
 */
package com.pelnemex.dlnareceiver.api;

import android.content.Context;
import android.media.AudioManager;

import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

public class VolumeHelper {

    /**
     * Scales volume by the music stream's maximum and rounds, and any nonzero volume that rounds
     * to 0 becomes 1. With a maximum of 15, 0.5 gives 8 and 0.02 gives 1. Without a context it
     * returns volume times 100, so 0.5 gives 50.
     */
    public static int volumeIndex(Context context, double volume) {
        if (context == null) {
            return (int) (volume * 100);
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        double doubleVolume = streamMaxVolume * volume;
        long roundVolume = Math.round(doubleVolume);
        int volumeIndex;
        if (roundVolume == 0) {
            if (volume > 0) {
                volumeIndex = 1;
            } else {
                volumeIndex = 0;
            }
        } else {
            volumeIndex = (int) Math.round(doubleVolume);
        }
        WXCastLog.d("volume", "" + volumeIndex);
        return volumeIndex;
    }
}
