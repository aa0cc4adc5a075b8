package com.pelnemex.mirrorcast.util;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * Cast models (0 smooth first, 1 quality first, 2 high quality) as H.264 encoder bitrate modes.
 */
public class HardwareCodecChecker {

    public static int getBitrateMode(int castModel) {
        switch (castModel) {
            case 1:
                return MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR;
            case 2:
                return MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CQ;
            default:
                return MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR;
        }
    }

    /**
     * True when an H.264 encoder of this device offers the cast model's bitrate mode.
     */
    public static boolean isHardwareEncoderSupported(int castModel) {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (!info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if ("video/avc".equalsIgnoreCase(type)
                        && info.getCapabilitiesForType(type).getEncoderCapabilities().isBitrateModeSupported(getBitrateMode(castModel))) {
                    return true;
                }
            }
        }
        return false;
    }
}
