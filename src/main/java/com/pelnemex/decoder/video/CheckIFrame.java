/*
 * Returns true for a buffer with a four-byte start code plus NAL header 103 (type 7), or with NAL
 * type 5 at index 4.
 */
package com.pelnemex.decoder.video;

public class CheckIFrame {

    public static boolean isIFrame(byte[] b) {
        if (b != null)
            if (b.length >= 5) {
                if (b[0] == 0x00 && b[1] == 0x00
                        && b[2] == 0x00 && b[3] == 0x01 && b[4] == 103) {
                    return true;
                } else if ((b[4] & 0x1f) == 5) {
                    return true;
                }
            }
        return false;
    }
}
