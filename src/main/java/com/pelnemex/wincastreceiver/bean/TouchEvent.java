package com.pelnemex.wincastreceiver.bean;

/**
 * A wheel step for the PC (code 4664) at a position: up when down is true.
 */
public class TouchEvent {
    private final int x;
    private final int y;
    private final boolean down;

    public TouchEvent(int x, int y, boolean down) {
        this.x = x;
        this.y = y;
        this.down = down;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public boolean isDown() {
        return down;
    }
}
