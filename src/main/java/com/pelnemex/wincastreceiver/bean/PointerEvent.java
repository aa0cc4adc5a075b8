package com.pelnemex.wincastreceiver.bean;

/**
 * A pointer event for the PC (code 4663): position, modifier state and the RFB button mask
 * (1 left, 2 middle, 4 right, 8/16 wheel). RfbProtoService reads the modifier state as
 * getButtonMask and the button mask as getWheel.
 */
public class PointerEvent {
    private final int x;
    private final int y;
    private final int modifiers;
    private final int buttonMask;

    public PointerEvent(int x, int y, int modifiers, int buttonMask) {
        this.x = x;
        this.y = y;
        this.modifiers = modifiers;
        this.buttonMask = buttonMask;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getButtonMask() {
        return modifiers;
    }

    public int getWheel() {
        return buttonMask;
    }
}
