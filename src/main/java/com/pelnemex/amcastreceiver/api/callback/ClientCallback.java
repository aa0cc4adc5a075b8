package com.pelnemex.amcastreceiver.api.callback;

/**
 * 客户端状态变化回调
 */
public interface ClientCallback {
    /**
     * 客户端连接成功
     *
     * @param ip    客户端IP地址
     * @param appId 客户端标识
     */
    void onClientConnect(String ip, String appId);

    void onClientDisconnect(String ip);

    void onAudioStart(String ip);

    /**
     * data is one reassembled audio chunk with its 4-byte frame headers removed.
     */
    void onAudioReceived(byte[] data, String ip);
}
