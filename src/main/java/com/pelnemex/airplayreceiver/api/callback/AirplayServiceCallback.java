/*
 * Reports whether the service opened, when mirroring and audio sessions start or end for each id,
 * and when a wait times out.
 */
package com.pelnemex.airplayreceiver.api.callback;

public interface AirplayServiceCallback {

    void onOpenSuccess();

    void onOpenFail();

    void onMirrorStart(String id);

    void onMirrorStop(String id);

    void onAudioStart(String id);

    void onAudioQuit(String id);

    void onWaitTimeOut();
}
