/*
 * Implements AirplayCallBack by forwarding each of the seven callbacks it overrides to a public
 * final notify method of the same shape. The sender name, which may be null, is passed through
 * unchanged. Subclasses may override the on-callbacks. Because the notify methods are final,
 * subclasses cannot override those, so behaviour added by a subclass belongs in its overrides of
 * the on-callbacks.
 */
package com.belvetro.main.tv.callbacks;

import com.pelnemex.airplay.advanced.api.callback.AirplayCallBack;

import org.jetbrains.annotations.Nullable;

public abstract class AirplayCallbackAdapter implements AirplayCallBack {
    @Override
    public void onAudioQuit(@Nullable String name) {
        notifyAudioQuit(name);
    }

    @Override
    public void onAudioStart(@Nullable String name) {
        notifyAudioStart(name);
    }

    @Override
    public void onMirrorStart(@Nullable String name) {
        notifyMirrorStart(name);
    }

    @Override
    public void onMirrorStop(@Nullable String name) {
        notifyMirrorStop(name);
    }

    @Override
    public void onOpenFail() {
        notifyOpenFail();
    }

    @Override
    public void onOpenSuccess() {
        notifyOpenSuccess();
    }

    @Override
    public void onWaitTimeOut() {
        notifyWaitTimeOut();
    }

    public final void notifyOpenSuccess() {
    }

    public final void notifyAudioQuit(@Nullable String name) {
    }

    public final void notifyAudioStart(@Nullable String name) {
    }

    public final void notifyMirrorStart(@Nullable String name) {
    }

    public final void notifyMirrorStop(@Nullable String name) {
    }

    public final void notifyOpenFail() {
    }

    public final void notifyWaitTimeOut() {
    }
}
