/*
 * Callbacks fired on the main thread once each playback command has been handled.
 */
package com.pelnemex.dlnareceiver.api.callback;

public interface MediaActionListener {
    void onPlay();

    void onPause();

    void onStop();

    void onVolumeChanged(int volume, double percent);

    void onSeek(long position);
}
