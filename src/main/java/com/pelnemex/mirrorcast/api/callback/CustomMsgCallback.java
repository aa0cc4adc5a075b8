/*
 * Single callback for a custom text message received from a device.
 */
package com.pelnemex.mirrorcast.api.callback;

public interface CustomMsgCallback {

    /**
     * 收到自定义消息回调
     */
    void onReceiveCustomMsg(String deviceId, String msg);
}
