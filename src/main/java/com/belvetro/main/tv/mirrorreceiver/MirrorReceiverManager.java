/*
 * Starts and stops DLNA receiving from one shared instance. startReceiver sets the device name,
 * then resolves the local host on a new thread. That thread posts the server start to the main
 * looper and registers a listener that keeps the static connected flag current. startReceiver also
 * installs a callback that opens a player route for music, images or video. The three play flags
 * are set from outside through the setters. Each callback reads its flag first, and when the flag
 * is false it posts an UnusedBeanOne event before routing. stopReceiver stops UPnP and removes the
 * callback.
 */
package com.belvetro.main.tv.mirrorreceiver;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelnemex.baselib.tv.utils.SettingManager;
import com.pelnemex.dlnareceiver.DlnaReceiver;
import com.pelnemex.dlnareceiver.api.controller.MediaClientController;
import com.pelnemex.dlnasdk.application.DLNAApplication;
import com.pelnemex.dlnasdk.callback.DlnaCallback;
import com.pelnemex.dlnasdk.inter.DeviceStateListener;
import com.pelnemex.dlnasdk.manager.DlnaServerManager;
import com.pelnemex.dlnasdk.manager.SettingsManager;
import com.pelnemex.dlnasdk.model.MediaInfo;
import com.pelnemex.dlnasdk.model.MusicInfo;
import com.pelnemex.dlnasdk.util.NetworkUtil;
import com.belvetro.main.tv.bean.UnusedBeanOne;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MirrorReceiverManager {

    /**
     * Creation uses double-checked locking. The field is volatile so a thread that sees a non-null
     * value also sees a fully constructed object, and the inner null check stops two racing
     * callers from each creating one.
     */
    private static volatile MirrorReceiverManager instance;

    public static MirrorReceiverManager getInstance() {
        if (instance == null) {
            synchronized (MirrorReceiverManager.class) {
                if (instance == null) {
                    instance = new MirrorReceiverManager();
                }
            }
        }
        return instance;
    }

    private boolean imagePlaying;
    private boolean videoPlaying;
    private boolean musicPlaying;
    /**
     * Static and public, so any code can read whether the DLNA server last reported a device added
     * (true) or removed (false). It starts false.
     */
    public static boolean connected = false;

    private MirrorReceiverManager() {
    }

    /**
     * Forwards to the DLNA receiver. startReceiver overwrites this with its own prefixed name each
     * time it runs.
     */
    public void setDeviceName(String deviceName){
        DlnaReceiver.getInstance().setDeviceName(deviceName);
    }

    /**
     * Called from startReceiver's worker thread, because the host lookup can block and must stay
     * off the main thread.
     */
    private void resolveLocalHost() {
        Context context = DlnaReceiver.getInstance().getContext();
        String localHostName = NetworkUtil.getLocalIp(context);
        // If the lookup fails, initMainInfo is skipped, but the server start below is still
        // posted.
        try {
            InetAddress inetAddress = InetAddress.getByName(localHostName);
            String hostName = inetAddress.getHostName();
            String hostAddress = inetAddress.getHostAddress();
            DLNAApplication.getInstance().initMainInfo(hostAddress, hostName, inetAddress);

        } catch (UnknownHostException e) {

        }
        // 在主线程启动DLNA服务
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // This start runs on the main looper, not on the worker thread that posted it.
                DlnaServerManager.getInstance().start();
            }
        });
        // start is only posted, so this listener may be registered before the server has actually
        // started.
        DlnaServerManager.getInstance().setDeviceListener(new DeviceStateListener() {
            @Override
            public void onDeviceRemoved() {
                // Written from the DLNA server's callback thread and read elsewhere through the
                // static field.
                connected = false;
            }

            @Override
            public void onDeviceAdded() {
                connected = true;
            }

        });
    }

    /**
     * The name is the fixed prefix with the stored device name in brackets, for example
     * prefix[Living Room]. It is set before the worker thread starts.
     */
    public void startReceiver(){
        String deviceName = "LetsView[" + SettingManager.getInstance().getDeviceName() + "]";
        DlnaReceiver.getInstance().setDeviceName(deviceName);
        // The callback below is installed right after this thread starts, without waiting for the
        // host lookup or server start to finish.
        new Thread(new Runnable() {
            @Override
            public void run() {
                resolveLocalHost();
            }
        }).start();

        // DLNA 投屏回调：音乐、图片、视频分别打开对应播放页
        SettingsManager.getInstance().setCallback(new DlnaCallback() {
            @Override
            public void onDeviceAdded(final MusicInfo musicInfo) {
                // Each of the three handlers uses the same order: post UnusedBeanOne only when its
                // own play flag is false, start the media client controller, then navigate with a
                // bundle. Music checks musicPlaying and routes to /main/dlnaMusicPlay under the
                // key musicInfo.
                if (!getInstance().isMusicPlaying()){
                    EventBus.getDefault().post(new UnusedBeanOne());
                }
                MediaClientController.getInstance().start();
                me.goldze.mvvmhabit.utils.a.a("musicStart");
                Bundle bundle = new Bundle();
                bundle.putSerializable("musicInfo", musicInfo);
                ARouter.getInstance().build("/main/dlnaMusicPlay")
                        .with(bundle)
                        .navigation();
            }

            @Override
            public void onSearchResult(String imagePath, List<String> listPhotos, int currentPosition) {
                // The image handler checks imagePlaying. It passes the current path, the full list
                // and the index, so the image page can page through the list.
                if (!getInstance().isImagePlaying()){
                    EventBus.getDefault().post(new UnusedBeanOne());
                }
                me.goldze.mvvmhabit.utils.a.a("imgStart");
                MediaClientController.getInstance().start();
                Bundle bundle = new Bundle();
                bundle.putString("playURI", imagePath);
                // The cast only succeeds if the callback's list implementation is Serializable;
                // otherwise it throws ClassCastException.
                bundle.putSerializable("mListPhotos", (Serializable) listPhotos);
                bundle.putInt("mCurrentPosition", currentPosition);
                ARouter.getInstance().build("/main/dlnaImagePlay")
                        .with(bundle)
                        .navigation();
            }

            @Override
            public void onError(MediaInfo mediaInfo) {
                // Despite its name, this handler is the video path. It checks videoPlaying and
                // routes to /main/dlnaVideoPlay under the key videoInfo.
                if (!getInstance().isVideoPlaying()){
                    EventBus.getDefault().post(new UnusedBeanOne());
                }
                MediaClientController.getInstance().start();
                me.goldze.mvvmhabit.utils.a.a("start");
                Bundle bundle = new Bundle();
                bundle.putSerializable("videoInfo", mediaInfo);
                ARouter.getInstance().build("/main/dlnaVideoPlay")
                        .with(bundle)
                        .navigation();
            }
        });
    }

    public void stopReceiver(){
        // Clearing the callback means a later DLNA push opens no page until startReceiver installs
        // a new one.
        DlnaServerManager.getInstance().stopUpnp();
        SettingsManager.getInstance().setCallback(null);
    }

    public boolean isImagePlaying() {
        return imagePlaying;
    }

    /**
     * The play setters are the only writers of these flags; the callbacks above only read them.
     */
    public void setImagePlaying(boolean imagePlaying) {
        this.imagePlaying = imagePlaying;
    }

    public boolean isVideoPlaying() {
        return videoPlaying;
    }

    public void setVideoPlaying(boolean videoPlaying) {
        this.videoPlaying = videoPlaying;
    }

    public boolean isMusicPlaying() {
        return musicPlaying;
    }

    public void setMusicPlaying(boolean musicPlaying) {
        this.musicPlaying = musicPlaying;
    }
}
