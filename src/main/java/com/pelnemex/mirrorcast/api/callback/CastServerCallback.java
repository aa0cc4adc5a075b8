package com.pelnemex.mirrorcast.api.callback;

/**
 * The web service's state (SERVER_STARTED, SERVER_ERROR, SERVER_STOP).
 */
public interface CastServerCallback {
    void onServerOpen();

    void onServerError(Exception e);

    void onServerClose();
}
