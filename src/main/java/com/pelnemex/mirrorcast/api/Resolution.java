/*
 * Lists five cast widths as constants, ordinal 0 for 480 up to ordinal 4 for 1440.
 */
package com.pelnemex.mirrorcast.api;

public enum Resolution {

    /**
     * 投屏的宽度为 480
     */
    CAST_WIDTH_480,


    /**
     * 投屏的宽度为 540
     */
    CAST_WIDTH_540,

    /**
     * 投屏的宽度为 720
     */
    CAST_WIDTH_720,

    /**
     * 投屏的宽度为 1080
     */
    CAST_WIDTH_1080,

    /**
     * 投屏的宽度为 1440
     */
    CAST_WIDTH_1440
}
