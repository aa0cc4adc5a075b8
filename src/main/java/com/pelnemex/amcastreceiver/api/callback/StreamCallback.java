package com.pelnemex.amcastreceiver.api.callback;

/**
 * 镜像流变化回调
 */
public interface StreamCallback {
    /**
     * @param mirrorData 数据
     * @param ip       ip
     */
    void onStreamData(byte[] mirrorData, String ip);

    /**
     * Reports the new width and height of the stream from ip.
     */
    void onStreamSizeChanged(String ip, int width, int height);
}
