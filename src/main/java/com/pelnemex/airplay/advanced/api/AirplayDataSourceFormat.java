/*
 * Choice of frame format that setSourceDataFormat hands to AirplayDisplay.
 */
package com.pelnemex.airplay.advanced.api;

public enum AirplayDataSourceFormat {
    H264,

    NV21
}
