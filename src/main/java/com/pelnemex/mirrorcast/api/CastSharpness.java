package com.pelnemex.mirrorcast.api;

/**
 * 投屏的清晰度
 */
public enum CastSharpness {

    /**
     * 低清晰度
     */
    LD,

    /**
     * 标准清晰度
     */
    SD,

    /**
     * 高清晰度
     */
    HD,

    /**
     * 超高清晰度
     */
    FHD;

}
