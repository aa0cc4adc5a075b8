package com.pelnemex.amcastreceiver.api.callback;

/**
 * 镜像连接变化回调
 */
public interface MirrorCallback {
    /**
     * @note mirror session start , ip: remote client ip
     */
    void onSessionStart(String ip);

    /**
     * @param mirrorData 数据
     * @param ip       ip
     */
    void onSessionData(byte[] mirrorData, String ip);

    /**
     * @note mirror session stop , ip: remote client ip
     */
    void onSessionStop(String ip);

    /**
     * @param errCode 错误码
     * @param msg     错误信息
     * @param ip      ip
     */
    void onSessionError(String ip, int errCode, String msg);

    /**
     * @note mirror receiver display size changed , ip: remote client ip
     */
    void onSessionSizeChanged(String ip, int width, int height);

    /**
     * @param data 数据
     * @param ip   ip
     */
    void onReceiveCustomMsg(String ip, String data);
}
