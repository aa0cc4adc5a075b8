package com.pelnemex.wincastreceiver.bean;

/**
 * A multi-touch or rectangle message for the PC (code 4372).
 */
public class RectEvent {
    private final int type;
    private final int width;
    private final int x;
    private final int y;
    private final int flags;

    public RectEvent(int type, int width, int x, int y, int flags) {
        this.type = type;
        this.width = width;
        this.x = x;
        this.y = y;
        this.flags = flags;
    }

    public int getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getFlags() {
        return flags;
    }
}
