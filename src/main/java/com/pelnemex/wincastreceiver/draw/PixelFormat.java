package com.pelnemex.wincastreceiver.draw;

import com.pelnemex.wincastreceiver.procotol.RfbConnection;

import java.io.IOException;

/**
 * The pixel formats the client asks the PC for.
 */
public enum PixelFormat {
    // 32 bits a pixel, 24 of colour, true colour, 8 bits each of red, green and blue.
    C24bit(4, 24, 255, 16, 8, 0);

    private final int bytesPerPixel;
    private final int depth;
    private final int max;
    private final int redShift, greenShift, blueShift;

    PixelFormat(int bytesPerPixel, int depth, int max, int redShift, int greenShift, int blueShift) {
        this.bytesPerPixel = bytesPerPixel;
        this.depth = depth;
        this.max = max;
        this.redShift = redShift;
        this.greenShift = greenShift;
        this.blueShift = blueShift;
    }

    // Tells the server this format (SetPixelFormat).
    public void initialize(RfbConnection connection) throws IOException {
        connection.writeSetPixelFormat(bytesPerPixel * 8, depth, false, true, max, max, max, redShift, greenShift, blueShift);
    }

    public int getBytesPerPixel() {
        return bytesPerPixel;
    }

    // True-colour formats have no colour map.
    public int[] getColorMap() {
        return null;
    }
}
