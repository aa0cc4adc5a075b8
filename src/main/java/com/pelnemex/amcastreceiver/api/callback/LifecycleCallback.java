package com.pelnemex.amcastreceiver.api.callback;

/**
 * Start, stop and error notifications, without any arguments or details.
 */
public interface LifecycleCallback {
    void onStart();

    void onStop();

    void onError();

    // Sender events that the app takes no action on.
    default void onRotationChanged() {
    }

    default void onMicrophoneRequested() {
    }

    default void onResolutionResponse() {
    }

    default void onGetMPResponse() {
    }
}
