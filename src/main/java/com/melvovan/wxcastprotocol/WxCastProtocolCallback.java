package com.melvovan.wxcastprotocol;

/**
 * Events of the cast protocol server on 25333, by sender IP. Every method does nothing unless a
 * role (receiver or sender) overrides it.
 */
public abstract class WxCastProtocolCallback {

    public void onServerStart() {
    }

    public void onServerClose() {
    }

    public void onServerError(Exception e) {
    }

    public void onSignalConnectOpen(String ip) {
    }

    public void onSignalConnectClose(String ip, int code, String reason) {
    }

    // Action 101: a sender asks to push its screen.
    public void onAuthPush(String ip) {
    }

    // Action 104: a receiver asks to pull this device's screen.
    public void onAuthPull(String ip) {
    }

    public void onCastClose(String ip) {
    }

    public void onSetQuality(String ip, int quality) {
    }

    public void onVideoConnectOpen(String ip) {
    }

    public void onVideoConnectClose(String ip, int code, String reason) {
    }

    // One whole frame, put together from its tagged parts.
    public void onVideoData(String ip, byte[] data) {
    }

    public void onAudioConnectOpen(String ip) {
    }

    public void onAudioConnectClose(String ip, int code, String reason) {
    }

    public void onAudioData(String ip, byte[] data) {
    }
}
