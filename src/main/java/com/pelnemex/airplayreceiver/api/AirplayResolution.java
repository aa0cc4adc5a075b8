/*
 * Named int codes for three resolution levels; the values 0, 1 and 4 are not consecutive.
 */
package com.pelnemex.airplayreceiver.api;

public class AirplayResolution {
    // 清晰度 iOS
    public final static int LOW_RESOLUTION_TYPE = 0; // 低清

    public final static int HIGH_RESOLUTION_TYPE = 1; // 高清

    public final static int FULL_HD_RESOLUTION_TYPE = 4; // 全高清
}
