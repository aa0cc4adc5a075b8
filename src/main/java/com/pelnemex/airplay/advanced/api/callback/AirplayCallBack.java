package com.pelnemex.airplay.advanced.api.callback;

/**
 * AirPlayManager forwards each receiver event to every registered callback, in registration order.
 */
public interface AirplayCallBack {


    /**
     * wait for airplay connection timeout
     */
    void onWaitTimeOut();


    void onOpenSuccess();

    void onOpenFail();

    /**
     * when receive airplay request start mirror
     */
    void onMirrorStart(String deviceName);

    /**
     * when iphone quit mirror
     */
    void onMirrorStop(String deviceName);

    //当有投屏的音频服务加入进来时，会执行此回调
    void onAudioStart(String deviceName);

    //当有投屏的音频服务离开时，会执行此回调
    void onAudioQuit(String deviceName);
}
