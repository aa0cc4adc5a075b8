package com.pelnemex.mirrorcast.api.callback;

/**
 * A receiver asked for another cast quality (Action 108).
 */
public interface CastActionCallback {
    void onSetQuality(String ip, int quality);
}
