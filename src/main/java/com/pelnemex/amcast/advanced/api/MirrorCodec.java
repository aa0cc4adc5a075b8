/*
 * H264 hands encoded frames out as received; NV21 sends them through a decoder first.
 */
package com.pelnemex.amcast.advanced.api;

public enum MirrorCodec {
    H264,
    NV21
}
