package com.pelnemex.amcastreceiver.api.callback;

/**
 * Start, stop and error notifications, without any arguments or details.
 */
public interface LifecycleCallback {
    void onStart();

    void onStop();

    void onError();

    // A sender asking for the microphone; the app takes no action on it.
    default void onMicrophoneRequested() {
    }

    default void onGetMPResponse() {
    }
}
