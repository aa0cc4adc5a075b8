package com.pelnemex.amcast.advanced.api.callback;

import android.util.Log;

/**
 * Base class with empty or log-only defaults, so a subclass overrides only the callbacks it needs.
 */
public abstract class AMCastCallback {

    /**
     * 投屏开始时的回调
     * @param deviceId 设备id
     */
    public void onCastStart(String deviceId) {
        Log.d("AMCastCallback","onCastStart");
    }

    /**
     * 投屏停止时的回调
     * @param deviceId 设备id
     */
    public  void onCastStop(String deviceId){

    }

    /**
     * 设备接收到数据的回调
     * @param data 接收到的数据
     * @param deviceId 设备id
     */
    public void onDataReceive(byte[] data, String deviceId){

    }

    /**
     * 投屏错误的回调
     * @param reason 错误信息
     * @param code 错误码
     */
    public void onCastError(String reason, int code) {

    }

    /**
     * 接收到设备信息时的回调
     * @param deviceId 设备id
     * @param deviceJosn 设备信息
     */
    public void  onDeviceInfo(String deviceId,String deviceJosn) {

    }

    /**
     * 初始化视频信息
     */
    public void onVideoInit(int width,int height ,String deviceId) {
        Log.d("AMCastCallback","onVideoInit");
    }

    /**
     * 接收到视频数据的回调
     */
    public void onVideoDataReceive(byte[] data, String deviceId) {
        // This default runs for every video chunk received, so it logs once per chunk.
        Log.d("AMCastCallback","onVideoDataReceive");
    }
}
