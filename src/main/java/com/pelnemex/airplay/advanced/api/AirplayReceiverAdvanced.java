/*
 * Public entry point a host app uses to run the AirPlay receiver with on-screen rendering. Apart
 * from the singleton accessor, its methods delegate to the AirplayReceiverApi, AirPlayManager,
 * AirplayMirrorManager, AudioMirrorManager or AirplayDisplay singletons. The expected order of
 * calls is: static init, which stores the Application and initialises the receiver library; then
 * initPlayer with an Activity and a view callback; then startAirplayReceiver, which registers
 * AirPlayManager with the library and starts the service. The stop and connection-closing calls
 * are queued on the default executor and return before that work runs. Render, mute and decode
 * settings are stored in AirPlayManager, and its stream callbacks check the render and mute
 * settings.
 */
package com.pelnemex.airplay.advanced.api;

import android.app.Activity;
import android.app.Application;

import com.pelnemex.airplay.AirplayDisplay;
import com.pelnemex.airplay.advanced.api.callback.AirplayCallBack;
import com.pelnemex.airplay.advanced.api.callback.AirplayViewCallback;
import com.pelnemex.airplay.advanced.api.callback.WxAirplayInitCallback;
import com.pelnemex.airplay.advanced.receiver.AirPlayManager;
import com.pelnemex.airplay.advanced.receiver.AirplayMirrorManager;
import com.pelnemex.airplayreceiver.api.AirplayReceiverApi;
import com.pelnemex.airplayreceiver.api.callback.AudioChannelCallback;
import com.pelnemex.airplayreceiver.api.callback.OnlineVideoChannelCallback;
import com.pelnemex.airplayreceiver.api.callback.VideoChannelCallback;
import com.pelnemex.airplayreceiver.manager.ExecutorRegistry;
import com.pelnemex.decoder.audio.AudioMirrorManager;

/**
 * Call With Ui
 *
 */
//此代码专为上层提供UI渲染情况
public final class AirplayReceiverAdvanced {

    /**
     * Set only by init. startAirplayReceiver reads it, so calling that method before init throws a
     * NullPointerException.
     */
    private static Application application;

    private static volatile AirplayReceiverAdvanced instance = null;

    private AirplayReceiverAdvanced() {
    }

    /**
     * Lazily created singleton using double-checked locking. The volatile field makes the fully
     * built instance visible to threads that pass the unlocked null check.
     */
    public static AirplayReceiverAdvanced getInstance() {
        if (instance == null) {
            synchronized (AirplayReceiverAdvanced.class) {
                if (instance == null) {
                    instance = new AirplayReceiverAdvanced();
                }
            }
        }
        return instance;
    }

    /**
     * Static, so it can run before getInstance. The Application is kept for startAirplayReceiver,
     * and the remaining arguments go to the receiver library.
     */
    public static void init(Application application, String appid, String appkey, String partnerCode, WxAirplayInitCallback iInitCallback) {

        AirplayReceiverAdvanced.application = application;

        AirplayReceiverApi.init(application, appid, appkey, partnerCode, iInitCallback);
    }

    /**
     * 初始化播放器
     *
     * @param airplayViewCallback        airplay投屏 UI回调，用于上层进行添加和移除view，所有投屏画面显示 播放在AirplayMirrorLayout中
     */
    public void initPlayer(Activity activity, AirplayViewCallback airplayViewCallback) {
        // Must come before initView. init clears the previous activity and view callback, and
        // initView passes the newly set activity to AirplayMirrorManager. Setting the activity
        // also releases AirPlayManager callbacks that are blocked in waitActivityInit.
        AirPlayManager.getInstance().init(activity);
        AirPlayManager.getInstance().initView(airplayViewCallback);
    }

    /**
     * 静音控制
     */
    public void muteAudio(String mirrorId, boolean enable) {
        // Mute is applied in two places: in the audio manager for mirrored audio, and in the
        // mirror manager, which also records the flag for a layout that does not exist yet.
        AudioMirrorManager.getInstance().setMuteAudio(mirrorId, enable);
        AirplayMirrorManager.getInstance().setMuteAudio(mirrorId, enable);
    }

    /**
     * 打开或关闭AirPlay投屏
     */
    public void enableRender(boolean enable) {
        // Only stored here. While it is false, AirPlayManager's online-video callbacks do nothing
        // and its playback queries return 0.
        AirPlayManager.getInstance().enableRender(enable);
    }

    /**
     * 释放播放器
     */
    public void releasePlayer() {
        // Removes every layout and audio track, clears the activity and disconnects. initPlayer
        // must run again before new video can be shown, because video callbacks wait for an
        // activity.
        AirPlayManager.getInstance().releasePlayer();
    }

    /**
     * 投屏解码方式
     */
    public void setSourceDataFormat(AirplayDataSourceFormat format) {
        AirplayDisplay.setFormat(format);
    }

    /**
     * optional  set callback
     */
    public void setIAudioChannelCallback(AudioChannelCallback iAudioChannelCallback) {
        AirplayReceiverApi.getInstance().setAudioChannelCallback(iAudioChannelCallback);
    }

    /**
     * optional  set callback
     */
    public void setIOnlineVideoChannelCallback(OnlineVideoChannelCallback iOnlineVideoChannelCallback) {
        AirplayReceiverApi.getInstance().setOnlineVideoChannelCallback(iOnlineVideoChannelCallback);
    }

    /**
     * optional  set callback
     */
    public void setIVideoChannelCallback(VideoChannelCallback iVideoChannelCallback) {
        AirplayReceiverApi.getInstance().setVideoChannelCallback(iVideoChannelCallback);
    }

    public void startAirplayReceiver() {
        // Registers AirPlayManager for all four callback roles and starts the service, using the
        // context from the Application saved by init.
        AirPlayManager.getInstance().initReceiver(application.getApplicationContext());
    }

    public void stopAirplay() {
        // Runs on the default executor, so this call returns at once and exitService runs later on
        // another thread.
        ExecutorRegistry.getDefaultExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AirPlayManager.getInstance().stopAirplay();
            }
        });
    }


    /**
     * Stop/close a certain airplay connection
     */
    public void closeAirplayConnection(String deviceName) {
        // AirplayMirrorManager.addDevice also calls this to reject a sender while it holds that
        // manager's monitor. Queuing the work means stopMirror does not run inside that lock.
        ExecutorRegistry.getDefaultExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AirplayReceiverApi.getInstance().stopMirror(deviceName);
            }
        });

    }

    /**
     * Close all airplay connections
     */
    public void closeAllAirplayConnection() {
        ExecutorRegistry.getDefaultExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AirplayReceiverApi.getInstance().stopAllMirrors();
            }
        });
    }

    /**
     * Set whether can add devices, for example if we want to display only the first device.
     */
    public void setCanAddDevice(boolean enabled) {
        AirplayReceiverApi.getInstance().setCanAddDevice2(enabled);
    }

    public boolean isCanAddDevice() {
        // Reads the flag held by AirplayMirrorManager, which addDevice checks before it creates a
        // second layout.
        return AirplayMirrorManager.getInstance().isCanAddDevice();
    }

    /**
     * Enable/Disable playing the audio of mirror.
     */
    public void enablePlayAudio(boolean enabled) {
        // Inverted into a mute flag. For example, enablePlayAudio(false) sets muteAudio to true,
        // which drops incoming audio buffers and mutes every current layout.
        AirPlayManager.getInstance().setMuteAudio(!enabled);
    }

    /**
     * Set the resolution of mirror.
     *
     * @param resolution Such as 1080
     */
    public void setAirplayResolution(int resolution) {
        AirplayReceiverApi.getInstance().setResolution(resolution);
    }

    /**
     * add your custom callbacks about airplay connection
     */
    public void addAirplayCallBack(AirplayCallBack callBack) {
        // Callbacks are kept in a copy-on-write list, so one can be added or removed while an
        // event is being sent; the sending loop works on a snapshot.
        AirPlayManager.getInstance().addAirplayCallBack(callBack);
    }

    public void removeAirplayCallBack(AirplayCallBack callBack) {
        AirPlayManager.getInstance().removeAirplayCallBack(callBack);
    }

    public void clearAirplayCallBack() {
        AirPlayManager.getInstance().clearAirplayCallBack();
    }

    /**
     * 硬解 与 软解
     */
    public void setSoftDecode(boolean soft) {
        // Stored in AirPlayManager and read back through its isSoftDecode.
        AirPlayManager.getInstance().setSoftDecode(soft);
    }


}
