/*
 * Playback commands for the one player that PlayerHolder keeps shared.
 */
package com.pelnemex.dlnasdk.inter;

public interface PlaybackControl {
    void seekTo(long position);

    void release();

    void setVolume(long volume);

    void pause();

    void start();

    void stop();
}
