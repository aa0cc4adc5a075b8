package com.pelnemex.amcast.advanced.api.callback;

/**
 * Delivers a custom text message together with the sending device id.
 */
public interface CustomMsgCallback2 {

    /**
     * 收到自定义消息回调
     */
    void onReceiveCustomMsg(String deviceId, String msg);
}
