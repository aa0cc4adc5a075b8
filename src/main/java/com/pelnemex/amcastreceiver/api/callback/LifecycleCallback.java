package com.pelnemex.amcastreceiver.api.callback;

/**
 * Start, stop and error notifications, without any arguments or details.
 */
public interface LifecycleCallback {
    void onStart();

    void onStop();

    void onError();
}
