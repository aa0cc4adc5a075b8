package com.pelnemex.wincastreceiver.bean;

/**
 * A key press for the PC by keysym (code 4662).
 */
public class InputEvent {
    private final int type;
    private final int code;
    private final boolean down;

    public InputEvent(int type, int code, boolean down) {
        this.type = type;
        this.code = code;
        this.down = down;
    }

    public int getType() {
        return type;
    }

    public int getCode() {
        return code;
    }

    public boolean isDown() {
        return down;
    }
}
