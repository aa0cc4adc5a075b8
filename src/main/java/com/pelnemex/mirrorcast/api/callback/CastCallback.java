package com.pelnemex.mirrorcast.api.callback;

/**
 * The result of one cast to a receiver, on the main thread.
 */
public interface CastCallback {
    void onSuccess();

    void onFail(String msg);
}
