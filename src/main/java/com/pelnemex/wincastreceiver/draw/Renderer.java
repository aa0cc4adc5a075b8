package com.pelnemex.wincastreceiver.draw;

/**
 * Holds the PC's picture for the canvas: its size and the part scrolled into view.
 */
public abstract class Renderer {
    public int imageWidth;
    public int imageHeight;
    protected int scrollX;
    protected int scrollY;

    public void setScroll(int x, int y) {
        scrollX = x;
        scrollY = y;
    }
}
