package com.pelnemex.mirrorcast.event;

/**
 * Dims the screen (dark) while casting, or gives the brightness back.
 */
public class ScreenBrightnessEvent {
    private boolean dark;

    public ScreenBrightnessEvent(boolean dark) {
        this.dark = dark;
    }

    public boolean isDark() {
        return dark;
    }
}
