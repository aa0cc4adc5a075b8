/*
 * Connects the receiver library to the UI. Once initReceiver registers it, the library calls it
 * for service events, mirrored video, online video and audio, each tagged with a mirrorId. Service
 * events go to the registered AirplayCallBack list. Video and online-video calls go to the
 * AirplayMirrorLayout for that mirrorId in AirplayMirrorManager, which is created on first use.
 * Audio goes to AudioMirrorManager. The shared flags render and muteAudio gate these paths. init
 * must set mActivity before any layout is created, so the video callbacks block until it is set.
 * Layout creation and removal are posted to a main-looper Handler.
 */
package com.pelnemex.airplay.advanced.receiver;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelnemex.airplay.advanced.api.callback.AirplayCallBack;
import com.pelnemex.airplay.advanced.api.callback.AirplayViewCallback;
import com.pelnemex.airplayreceiver.api.AirplayReceiverApi;
import com.pelnemex.airplayreceiver.api.callback.AirplayServiceCallback;
import com.pelnemex.airplayreceiver.api.callback.AudioChannelCallback;
import com.pelnemex.airplayreceiver.api.callback.OnlineVideoChannelCallback;
import com.pelnemex.airplayreceiver.api.callback.VideoChannelCallback;
import com.pelnemex.decoder.audio.AudioMirrorManager;
import com.pelnemex.decoder.callback.AirplayDecoderCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AirPlayManager implements AirplayServiceCallback, VideoChannelCallback, OnlineVideoChannelCallback, AudioChannelCallback {

    /**
     * Static monitor that serialises videoWriteByteBuffer across all mirrors. It is separate from
     * AirplayMirrorManager's own lock.
     */
    static Object lock = new Object();
    private static volatile AirPlayManager instance = null;
    /**
     * Copy-on-write, so the sending loops below iterate a snapshot and never throw
     * ConcurrentModificationException if callbacks change from another thread.
     */
    public List<AirplayCallBack> airplayCallBacks;
    AirplayViewCallback airplayViewCallback;
    /**
     * Null until init, and cleared again by initialize and by releasePlayer. waitActivityInit
     * blocks until it is set.
     */
    private Activity mActivity;
    /**
     * Global mute. It drops incoming audio buffers and is copied into each layout's mute status.
     */
    private boolean muteAudio; //是否静音
    /**
     * While false, the online-video callbacks are ignored and the playback queries return 0.
     * Mirrored video from videoInit and videoWriteByteBuffer is not gated by it.
     */
    private boolean render = true;
    private Context context;
    /**
     * Bound to the main looper, so the runnables AirplayMirrorManager posts create and remove
     * layouts on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private boolean portrait = false;
    private boolean softDecode; //硬解软解选择

    private AirPlayManager() {
        airplayCallBacks = new CopyOnWriteArrayList<>();

    }

    public static AirPlayManager getInstance() {
        if (instance == null) {
            synchronized (AirPlayManager.class) {
                if (instance == null) {
                    instance = new AirPlayManager();
                }
            }
        }
        return instance;
    }

    /**
     * Polls every 100 ms until init supplies an activity, with no timeout. An interrupt is printed
     * and polling continues, so the calling library thread waits for as long as initPlayer has not
     * run.
     */
    private void waitActivityInit() {
        while (true) {
            if (mActivity == null) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                break;
            }
        }
    }

    @Override
    public void audioWriteByteBuffer(byte[] data, String mirrorId) {
        // Muted audio is discarded here and never reaches the audio manager.
        if (muteAudio) return;
        AudioMirrorManager.getInstance().audioWriteByteBuffer(data, mirrorId);
    }

    @Override
    public void audioWriteShortBuffer(short[] data, String mirrorId) {
        if (muteAudio) return;
        AudioMirrorManager.getInstance().audioWriteShortBuffer(data, mirrorId);
    }

    /**
     * 播放器调用，获取当前播放进度
     */
    @Override
    public int getVideoCurTime(String mirrorId) {
        // Returns 0 when rendering is off or when no layout exists for mirrorId, for example
        // before onlineVideoInit has created one.
        if (!render) return 0;
        if (AirplayMirrorManager.getInstance().getDeviceMap().containsKey(mirrorId))
            return AirplayMirrorManager.getInstance().getDeviceMap().get(mirrorId).getVideoCurTime();
        return 0;
    }

    /**
     * 播放器调用，获取视频总时长
     */
    @Override
    public int getVideoTotalTime(String mirrorId) {
        if (!render) return 0;
        if (AirplayMirrorManager.getInstance().getDeviceMap().containsKey(mirrorId))
            return AirplayMirrorManager.getInstance().getDeviceMap().get(mirrorId).getVideoTotalTime();
        return 0;
    }

    /**
     * initialize also clears the view callback, so initView must follow this call.
     */
    public void init(Activity activity) {
        initialize();
        this.mActivity = activity;
    }

    public void initReceiver(Context context) {
        this.context = context;
        // All four callback roles are registered before startService, so the service's first
        // events already reach this object.
        AirplayReceiverApi.getInstance().setServiceCallback(this);
        AirplayReceiverApi.getInstance().setMirrorVideoCallback(this);
        AirplayReceiverApi.getInstance().setOnlinePlayCallback(this);
        AirplayReceiverApi.getInstance().setAudioDataCallback(this);
        //开始服务
        AirplayReceiverApi.getInstance().startService();
    }

    public void initView(AirplayViewCallback callback) {
        this.airplayViewCallback = callback;

        // Uses the activity set by init; if init has not run, null is passed on.
        AirplayMirrorManager.getInstance().init(mActivity, callback);
    }

    /**
     * Returns to the uninitialised state. Video callbacks then block in waitActivityInit until
     * init sets an activity again.
     */
    public void initialize() {
        this.mActivity = null;
        airplayViewCallback = null;
    }

    /**
     * 播放器调用，判断当前是否播放，0未播放
     */
    @Override
    public int isPlaying(String mirrorId) {
        if (!render) return 0;
        if (AirplayMirrorManager.getInstance().getDeviceMap().containsKey(mirrorId))
            return AirplayMirrorManager.getInstance().getDeviceMap().get(mirrorId).isPlaying();
        return 0;
    }

    @Override
    public void onAudioQuit(String mirrorId) {
        for (AirplayCallBack callBack : airplayCallBacks) {
            callBack.onAudioQuit(mirrorId);
        }

    }

    @Override
    public void onAudioStart(String mirrorId) {
        for (AirplayCallBack callBack : airplayCallBacks) {
            callBack.onAudioStart(mirrorId);
        }
    }

    public void onConfigurationChanged() {

        // Not called from anywhere in this class; the host must call it. Every current layout gets
        // its surface reset.
        Map<String, AirplayMirrorLayout> layoutMap = AirplayMirrorManager.getInstance().getDeviceMap();
        for (AirplayMirrorLayout layout : layoutMap.values()) {
            layout.resetSurface();
        }
    }

    @Override
    public void onMirrorStart(String mirrorId) {
        for (AirplayCallBack callBack : airplayCallBacks) {
            callBack.onMirrorStart(mirrorId);
        }

    }

    @Override
    public void onMirrorStop(String mirrorId) {
        for (AirplayCallBack callBack : airplayCallBacks) {
            callBack.onMirrorStop(mirrorId);
        }
        // Listeners hear about the stop before the layout is removed. removeDevice only queues the
        // view removal on the handler.
        if (AirplayMirrorManager.getInstance().getDeviceMap().containsKey(mirrorId)) {
            AirplayMirrorManager.getInstance().removeDevice(mirrorId, mHandler);
        }
    }

    @Override
    public void onOpenFail() {
        for (AirplayCallBack callBack : airplayCallBacks) {
            callBack.onOpenFail();
        }
    }

    @Override
    public void onOpenSuccess() {
        for (AirplayCallBack callBack : airplayCallBacks) {
            callBack.onOpenSuccess();
        }
    }

    @Override
    public void onWaitTimeOut() {
        for (AirplayCallBack callBack : airplayCallBacks) {
            callBack.onWaitTimeOut();
        }
    }

    @Override
    public void onlineAudioInit(String url, String mirrorId) {
        // The layout needs the activity and its view callback, as for onlineVideoInit.
        waitActivityInit();
        // Recorded before addDevice so that the layout built on the handler thread picks up this
        // mute flag from audioStatus.
        AirplayMirrorManager.getInstance().setMuteAudio(mirrorId, muteAudio);
        if (!AirplayMirrorManager.getInstance().getDeviceMap().containsKey(mirrorId))
            AirplayMirrorManager.getInstance().addDevice(mirrorId, mHandler);
        // addDevice refuses a sender it may not add (and closes it): no layout then.
        if (!AirplayMirrorManager.getInstance().getDeviceMap().containsKey(mirrorId)) return;
        AirplayMirrorManager.getInstance().getDeviceMap().get(mirrorId).setMuteAudio(muteAudio);
        AirplayMirrorManager.getInstance().getDeviceMap().get(mirrorId).onlineAudioInit(url);
    }

    @Override
    public void onlineVideoInit(String url, String mirrorId) {

        // Ignored while render is off: no layout is created and the URL is not passed on.
        if (!render) return;
        waitActivityInit();

        AirplayMirrorManager.getInstance().setMuteAudio(mirrorId, muteAudio);
        // addDevice blocks until the new layout's surface exists. The check after it covers a
        // sender that addDevice refused and closed.
        if (!AirplayMirrorManager.getInstance().getDeviceMap().containsKey(mirrorId))
            AirplayMirrorManager.getInstance().addDevice(mirrorId, mHandler);
        if (!AirplayMirrorManager.getInstance().getDeviceMap().containsKey(mirrorId)) return;
        AirplayMirrorManager.getInstance().getDeviceMap().get(mirrorId).onlineVideoInit(url);
        AirplayMirrorManager.getInstance().getDeviceMap().get(mirrorId).setMuteAudio(muteAudio);
    }

    @Override
    public void onlineVideoQuit(String mirrorId) {

        if (!render) return;
        if (AirplayMirrorManager.getInstance().getDeviceMap().containsKey(mirrorId)) {

            AirplayMirrorManager.getInstance().getDeviceMap().get(mirrorId).onlineVideoQuit();
        }
    }

    @Override
    public void onlineVideoSeekTo(int progress, String mirrorId) {

        if (!render) return;
        if (AirplayMirrorManager.getInstance().getDeviceMap().containsKey(mirrorId)) {

            AirplayMirrorManager.getInstance().getDeviceMap().get(mirrorId).onlineVideoSeekTo(progress);
        }

    }

    @Override
    public void onlineVideoSetPlayState(int playState, String mirrorId) {

        if (!render) return;
        if (AirplayMirrorManager.getInstance().getDeviceMap().containsKey(mirrorId)) {
            AirplayMirrorManager.getInstance().getDeviceMap().get(mirrorId).onlineVideoSetPlayState(playState);
        }
    }

    public void releasePlayer() {
        // Layouts are released first, then audio tracks. After that the activity and view callback
        // are cleared and the library connection is dropped.
        AirplayMirrorManager.getInstance().removeAllDevices(mHandler);
        AudioMirrorManager.getInstance().removeAllAudio();
        // The singleton is this same object, so this clears mActivity and the view callback.
        AirPlayManager.getInstance().initialize();
        AirPlayManager.disconnectAirplay();
    }

    /**
     * Applies to every existing layout now, and through the muteAudio field to layouts created
     * later in videoInit or the online init callbacks.
     */
    public void setMuteAudio(boolean muteAudio) {
        this.muteAudio = muteAudio;
        for (String mirrorId : AirplayMirrorManager.getInstance().getDeviceMap().keySet()) {
            AirplayMirrorManager.getInstance().setMuteAudio(mirrorId, muteAudio);
        }
    }

    @Override
    public void videoInit(int width, int height, String mirrorId) {
        // Blocks the library's calling thread until an activity exists, because addDevice builds
        // the layout from it.
        waitActivityInit();

        // Stored before the layout exists so addDevice's runnable applies it when it builds the
        // layout.
        AirplayMirrorManager.getInstance().setMuteAudio(mirrorId, muteAudio);
        if (!AirplayMirrorManager.getInstance().getDeviceMap().containsKey(mirrorId))
            AirplayMirrorManager.getInstance().addDevice(mirrorId, mHandler);
        if (!AirplayMirrorManager.getInstance().getDeviceMap().containsKey(mirrorId)) return;

        // The decoder callback given here ignores render errors and format changes.
        AirplayMirrorManager.getInstance().getDeviceMap().get(mirrorId).videoInit(width, height, new AirplayDecoderCallback() {
            @Override
            public void onRenderError() {

            }

            @Override
            public void resetFormat(int width, int height) {

            }
        });
    }

    @Override
    public void videoQuit(String mirrorId) {

        // Unlike onMirrorStop, this only stops the layout's video; the layout stays in the map.
        if (AirplayMirrorManager.getInstance().getDeviceMap().containsKey(mirrorId)) {

            AirplayMirrorManager.getInstance().getDeviceMap().get(mirrorId).videoQuit();
        }
    }

    @Override
    public void videoWriteByteBuffer(byte[] data, String mirrorId) {
        // Frames for a mirrorId with no layout, either not yet added or already removed, are
        // dropped.
        synchronized (lock) {
            if (AirplayMirrorManager.getInstance().getDeviceMap().containsKey(mirrorId)) {
                AirplayMirrorManager.getInstance().getDeviceMap().get(mirrorId).videoWriteByteBuffer(data, data.length);
            }
        }
    }


    public static void disconnectAirplay() {
        AirplayReceiverApi.getInstance().disconnectAirplay();
    }

    public void addAirplayCallBack(AirplayCallBack iAirplayCallBack) {
        airplayCallBacks.add(iAirplayCallBack);
    }

    @Override
    public int audioInit(int bit, boolean isStream, boolean isLittle, int channel, String mirrorId) {
        // The result of addAudio is returned to the library unchanged.
        return AudioMirrorManager.getInstance().addAudio(bit, isStream, isLittle, channel, mirrorId);
    }

    @Override
    public void audioQuit(String mirrorId) {
        AudioMirrorManager.getInstance().removeAudio(mirrorId);
    }

    public void clearAirplayCallBack() {
        airplayCallBacks.clear();
    }

    public void enableRender(boolean enable) {
        this.render = enable;
    }

    public List<AirplayCallBack> getAirplayCallBacks() {
        return airplayCallBacks;
    }

    public Activity getmActivity() {
        return mActivity;
    }

    public boolean isMuteAudio() {
        return muteAudio;
    }

    public boolean isPortrait() {
        return portrait;
    }

    public boolean isRender() {
        return render;
    }

    public boolean isSoftDecode() {
        return softDecode;
    }

    public void removeAirplayCallBack(AirplayCallBack iAirplayCallBack) {
        airplayCallBacks.remove(iAirplayCallBack);
    }

    @Override
    public void setAudioVolume(float vol, String mirrorId) {
        AudioMirrorManager.getInstance().setAudioVolume(vol, mirrorId);
    }

    public void setPortrait(boolean portrait) {
        this.portrait = portrait;
    }

    public void setSoftDecode(boolean softDecode) {
        this.softDecode = softDecode;
    }


    public void stopAirplay() {
        // Reached through AirplayReceiverAdvanced.stopAirplay, which calls it on an executor
        // thread.
        AirplayReceiverApi.getInstance().exitService();
    }
}
