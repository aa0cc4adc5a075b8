/*
 * Enumerates three streaming modes: smooth first, quality first, high quality.
 */
package com.pelnemex.mirrorcast.api;

public enum CastModel {

    /**
     * 推流模式，优先流畅
     */
    SMOOTH_FIRST,

    /**
     * 推流模式，优先质量
     */
    QUALITY_FIRST,

    /**
     * 高质量推流模式
     */
    HIGH_QUALITY
}
