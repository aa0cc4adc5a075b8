package com.pelnemex.mirrorcast.api;

/**
 * 摄像头方向枚举
 */
public enum CameraFacing {

    /**
     * 前置
     */
    FACING_FONT,

    /**
     * 后置
     */
    FACING_BACK
}
