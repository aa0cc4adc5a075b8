package com.pelnemex.wincastreceiver.decode;

import com.pelnemex.wincastreceiver.draw.Renderer;
import com.pelnemex.wincastreceiver.procotol.RfbConnection;

/**
 * Decodes the PC's framebuffer rectangles into a renderer. The PC control channel requests no
 * frames, so it only keeps what a decode would need: the connection and its pixel layout.
 */
public class Decoder {

    public interface DecodeCallback {
    }

    private final Renderer renderer;
    private final DecodeCallback callback;
    private RfbConnection connection;
    private int[] colorMap;
    private int bytesPerPixel;

    public Decoder(Renderer renderer, DecodeCallback callback) {
        this.renderer = renderer;
        this.callback = callback;
    }

    public void setup(RfbConnection connection, int[] colorMap, int bytesPerPixel) {
        this.connection = connection;
        this.colorMap = colorMap;
        this.bytesPerPixel = bytesPerPixel;
    }
}
