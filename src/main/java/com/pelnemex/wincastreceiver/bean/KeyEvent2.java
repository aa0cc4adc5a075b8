package com.pelnemex.wincastreceiver.bean;

/**
 * An Android key for the PC (code 4660).
 */
public class KeyEvent2 {
    private final int keyCode;
    private final int modifiers;
    private final int repeat;
    private final int flags;
    private final boolean down;

    public KeyEvent2(int keyCode, int modifiers, int repeat, int flags, boolean down) {
        this.keyCode = keyCode;
        this.modifiers = modifiers;
        this.repeat = repeat;
        this.flags = flags;
        this.down = down;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public int getModifiers() {
        return modifiers;
    }

    public int getRepeat() {
        return repeat;
    }

    public int getFlags() {
        return flags;
    }

    public boolean isDown() {
        return down;
    }
}
