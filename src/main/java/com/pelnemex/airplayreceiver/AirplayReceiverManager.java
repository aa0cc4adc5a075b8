/*
 * Process-wide holder for the receiver's settings and callbacks. An init method records the
 * application, a display name, a device id and whether the device is a TV, and it registers
 * activity lifecycle listeners that keep a foreground flag current. Other code then reads the
 * context, names and callbacks through the getters, and AirplayReceiverApi writes the callbacks
 * through the setters. Until one of the init methods runs, appContext, deviceId and the names stay
 * null and uiModeType stays 0. Each init call registers another set of listeners, so calling init
 * more than once adds listeners instead of replacing them.
 */
package com.pelnemex.airplayreceiver;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import com.pelnemex.airplayreceiver.api.callback.AirplayDeviceStatusCallback;
import com.pelnemex.airplayreceiver.api.callback.AirplayServiceCallback;
import com.pelnemex.airplayreceiver.api.callback.AudioChannelCallback;
import com.pelnemex.airplayreceiver.api.callback.OnlineVideoChannelCallback;
import com.pelnemex.airplayreceiver.api.callback.VideoChannelCallback;
import com.pelnemex.plugin.asm.privacy.AsmPrivacyHookHelper;
import com.pelnemex.wxcastcommonlib.WxCastCommonApplication;
import com.pelnemex.wxcastcommonlib.utils.DeviceUtil;

import java.util.List;

public class AirplayReceiverManager {

    private Application application;
    private Context appContext;
    /**
     * Set only by init2; initWithWxCast leaves it null.
     */
    private String deviceName;
    /**
     * initWithWxCast stores the id unchanged, while init2 appends the device model in brackets: id
     * "Hall" on model "X1" gives "Hall[X1]". setDisplayName can replace either value later.
     */
    private String displayName;
    private String deviceId;
    // 4 on a TV, 3 otherwise
    private int uiModeType;

    private AirplayServiceCallback serviceCallback;
    /**
     * AirplayReceiverApi sets audioDataCallback, onlinePlayCallback and mirrorVideoCallback
     * unconditionally, unlike the three channel callbacks below.
     */
    private AudioChannelCallback audioDataCallback;

    private OnlineVideoChannelCallback onlinePlayCallback;
    private VideoChannelCallback mirrorVideoCallback;

    /**
     * audioCallback, videoChannelCallback and onlineVideoCallback are set through
     * AirplayReceiverApi only while its featureFlagTwo is true. Otherwise they keep their previous
     * value, which is null at first.
     */
    private AudioChannelCallback audioCallback;
    private VideoChannelCallback videoChannelCallback;

    private OnlineVideoChannelCallback onlineVideoCallback;
    private AirplayDeviceStatusCallback deviceStatusCallback;
    private final String applicationTag = "MirrorCastApplication";
    /**
     * False until the first activity resumes. It becomes true on any resume and false when an
     * activity stops while the app's main process is not at foreground importance.
     */
    private boolean foreground;

    /**
     * Starts at 0 and changes only through setState; its values come from callers.
     */
    private int state = 0;

    private AirplayReceiverManager() {
    }

    /**
     * The holder class is loaded on the first getInstance call, which creates the single instance
     * at that moment. Class initialization runs once, so concurrent first calls still get the same
     * instance.
     */
    private static class InstanceHolder {
        public static final AirplayReceiverManager INSTANCE = new AirplayReceiverManager();
    }

    public static AirplayReceiverManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Stores id as the display name unchanged and leaves deviceName unset. Unlike init2, it also
     * initializes the common application before taking the application context.
     */
    public void initWithWxCast(final Application application,String id) {
        this.application = application;
        this.displayName = id;
        WxCastCommonApplication.getInstance().init(application);
        this.appContext = this.application.getApplicationContext();
        deviceId = DeviceUtil.getNewDeviceId(appContext);
        UiModeManager uiManager = (UiModeManager) (application.getSystemService(Context.UI_MODE_SERVICE));
        // Read once during init, so a later change of UI mode is not reflected in uiModeType.
        uiModeType = uiManager.getCurrentModeType() != Configuration.UI_MODE_TYPE_TELEVISION ? 3 : 4;

        //添加前后台状态判断
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityResumed(Activity activity) {
                //前台
                if (!isForeground()){
                    setForeground(true);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                //后台
                if (!isAppForeground(activity)) {
                    setForeground(false);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    }).start();
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }
        });

    }

    /**
     * Does the same as initWithWxCast, except that id becomes deviceName, the display name gets
     * the model suffix, and the common application init is not called.
     */
    public void init2(final Application application, String id) {
        this.application = application;
        this.deviceName = id;
        this.displayName = id + "[" + Build.MODEL + "]";
        this.appContext = this.application.getApplicationContext();
        deviceId = DeviceUtil.getNewDeviceId(appContext);
        UiModeManager uiManager = (UiModeManager) (application.getSystemService(Context.UI_MODE_SERVICE));
        uiModeType = uiManager.getCurrentModeType() != Configuration.UI_MODE_TYPE_TELEVISION ? 3 : 4;

        //添加前后台状态判断
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityResumed(Activity activity) {
                //前台
                if (!isForeground()){
                    setForeground(true);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                //后台
                if (!isAppForeground(activity)) {
                    setForeground(false);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    }).start();
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }
        });

    }

    /**
     * 判断当前应用是否在前台
     */
    public boolean isAppForeground(Activity context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();
        // A null process list is treated as background.
        List<ActivityManager.RunningAppProcessInfo> appProcesses = AsmPrivacyHookHelper.getRunningAppProcesses(activityManager);
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Only the process whose name equals the package name counts, so processes whose names
            // carry a ':' suffix never make the app foreground.
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public void setMirrorVideoCallback(VideoChannelCallback videoChannelCallback) {
        this.mirrorVideoCallback = videoChannelCallback;
    }

    public AirplayDeviceStatusCallback getDeviceStatusCallback() {
        return deviceStatusCallback;
    }

    public void setDeviceStatusCallback(AirplayDeviceStatusCallback deviceStatusCallback) {
        this.deviceStatusCallback = deviceStatusCallback;
    }

    public int getState() {
        return state;
    }

    public AirplayServiceCallback getServiceCallback() {
        return serviceCallback;
    }

    public AudioChannelCallback getAudioDataCallback() {
        return audioDataCallback;
    }

    public Context getAppContext() {
        return appContext;
    }

    public String getDisplayName() {
        return displayName;
    }

    public AudioChannelCallback getAudioCallback() {
        return audioCallback;
    }

    public OnlineVideoChannelCallback getOnlineVideoCallback() {
        return onlineVideoCallback;
    }

    public VideoChannelCallback getVideoChannelCallback() {
        return videoChannelCallback;
    }

    public OnlineVideoChannelCallback getOnlinePlayCallback() {
        return onlinePlayCallback;
    }

    public VideoChannelCallback getMirrorVideoCallback() {
        return mirrorVideoCallback;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public boolean isForeground() {
        return foreground;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setServiceCallback(AirplayServiceCallback serviceCallback) {
        this.serviceCallback = serviceCallback;
    }

    /**
     * Normally called from the lifecycle listeners. A value set here by other callers lasts only
     * until the next resume or stop updates it.
     */
    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public void setAudioDataCallback(AudioChannelCallback audioDataCallback) {
        this.audioDataCallback = audioDataCallback;
    }

    /**
     * Replaces the name chosen at init, including the model suffix that init2 adds.
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setAudioCallback(AudioChannelCallback audioCallback) {
        this.audioCallback = audioCallback;
    }

    public void setOnlineVideoCallback(OnlineVideoChannelCallback onlineVideoCallback) {
        this.onlineVideoCallback = onlineVideoCallback;
    }

    public void setVideoChannelCallback(VideoChannelCallback videoChannelCallback) {
        this.videoChannelCallback = videoChannelCallback;
    }

    public void setOnlinePlayCallback(OnlineVideoChannelCallback onlinePlayCallback) {
        this.onlinePlayCallback = onlinePlayCallback;
    }
}
