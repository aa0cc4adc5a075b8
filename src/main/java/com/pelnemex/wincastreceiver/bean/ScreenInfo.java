package com.pelnemex.wincastreceiver.bean;

/**
 * One of the PC's monitors: its place on the desktop and its size.
 */
public class ScreenInfo {
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    public ScreenInfo(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
