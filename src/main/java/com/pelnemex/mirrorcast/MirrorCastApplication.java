/*
 * Holds process-wide cast settings and device facts in a lazily created singleton, plus static
 * screen data that other classes read directly, such as DeviceModel's WIDTH and HEIGHT. init or
 * initWithName must run first. They store the Application that getContext, initScreenData,
 * getVersionCode and isTabletDevice use, start the common library and the wake-up manager, and
 * measure the screen once. The remaining members are values held for other code: heartbeat
 * timings, clarity, readiness and a cast action callback.
 */
package com.pelnemex.mirrorcast;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.pelnemex.mirrorcast.api.CastSharpness;
import com.pelnemex.mirrorcast.api.callback.CastActionCallback;
import com.pelnemex.mirrorcast.manager.MirrorSettingManager;
import com.pelnemex.mirrorcast.screencast.mgr.WakeUpManager;
import com.pelnemex.wxcastcommonlib.WxCastCommonApplication;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

public class MirrorCastApplication {

    /**
     * Static, so it holds whatever init or initWithName stored last. Every accessor that needs a
     * Context fails until one of them has run.
     */
    private static Application application;
    /**
     * Measured once by initScreenData, then rearranged by orientation rules; 0 means not yet
     * measured.
     */
    public static int screenW;
    public static int screenH;
    public static int screenDpi;
    public static String appTag = "";
    /**
     * Set only by initWithName; while it is null, getDisplayRotation treats the rotation as 0.
     */
    public static WindowManager windowManager;

    @SuppressLint("SwitchIntDef")
    public static int getDisplayRotation() {
        int rotation = 0;
        if(windowManager!=null){
            rotation = windowManager.getDefaultDisplay().getRotation();
        }
        int displayRotation;
        if (Build.BRAND.contains("AOYODKG")) {
            displayRotation = rotation == 0 ? 1 : rotation == 1 ? 0 : rotation;
        } else {
            displayRotation = rotation;
        }
        return displayRotation;
    }

    /**
     * Swaps width and height with no check, so two calls restore the original values.
     */
    public void correctScreenSize(){
            int temp = screenW;
            screenW = screenH;
            screenH = temp;
    }

    /**
     * Returns 0 when the package lookup fails.
     */
    public int getVersionCode() {
        try {
            int versionCode = getContext().getPackageManager()
                    .getPackageInfo(getContext().getPackageName(), 0).versionCode;
            return versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    private CastSharpness castClarity = CastSharpness.SD;

    /**
     * The holder class is loaded on the first getInstance call. Class initialization runs once, so
     * there is exactly one instance.
     */
    private static class InstanceHolder {

        public final static MirrorCastApplication instance = new MirrorCastApplication();
    }

    public static MirrorCastApplication getInstance() {
        return InstanceHolder.instance;
    }

    public void init(Application application, Intent notification, String connectedAppTagForDisplay) {
        MirrorCastApplication.application = application;
        // The app inits twice (module init, then its receivers); the second intent carries no
        // route, so the page the first one named stays.
        if (notificationIntent != null && notification != null && notificationIntent.hasExtra("activityPath")
                && !notification.hasExtra("activityPath")) {
            notification.putExtra("activityPath", notificationIntent.getStringExtra("activityPath"));
        }
        notificationIntent = notification;
        // The name is the tag followed by the model in brackets, e.g. tag "Cast" with model "M1"
        // gives "Cast[M1]". Unlike initWithName, init does not set windowManager.
        deviceName = connectedAppTagForDisplay + "[" + Build.MODEL + "]";
        WxCastCommonApplication.getInstance().init(application);
        // Must run after application is stored, because it reads the window service from it.
        initScreenData();
        WakeUpManager.getInstance().init(MirrorCastApplication.application);
    }

    /**
     * Measures only when width or height is still 0, so later calls keep the first result. It
     * reads the real display size and forces portrait (width no larger than height) on the PA2170
     * tablet model. It then swaps for rotation 1 or 3, and finally forces portrait on devices that
     * are neither tablets nor TVs. E.g. a phone reading 2400x1080 at rotation 1 swaps to 1080x2400
     * and stays that way, while a TV reading 1920x1080 at rotation 0 keeps landscape.
     */
    public void initScreenData() {
        if (screenW == 0 || screenH == 0) {
            DisplayMetrics display = new DisplayMetrics();
            WindowManager wm = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getRealMetrics(display);
            screenW = display.widthPixels;
            screenH = display.heightPixels;
            screenDpi = display.densityDpi;

            WXCastLog.d("MirrorCastApplication", "readScreenData mScreenW:" + screenW + "mScreenH:" + screenH);
            boolean isTability = isTabletDevice();
            boolean isTv = isTvDevice();
            if (isTability) {
                WXCastLog.d("MirrorCastApplication", "是平板");
                String model = Build.MODEL;

                if (model.equals("NOH-AN00")) {
                    WXCastLog.d("MirrorCastApplication", "华为平板 NOH-AN00");
                }
                if (model.equals("PA2170")) {
                    WXCastLog.d("MirrorCastApplication", "VIVO PA2170");
                    if (screenW > screenH) {
                        int temp = screenW;
                        screenW = screenH;
                        screenH = temp;
                    }
                }
            } else {
                WXCastLog.d("MirrorCastApplication", "不是平板");
            }

            // Rotations 1 and 3 are the quarter turns, where width and height trade places.
            if (getDisplayRotation() == 1 || getDisplayRotation() == 3) {
                int temp = screenH;
                screenH = screenW;
                screenW = temp;
            }

            if (isTv) {
                WXCastLog.d("MirrorCastApplication", "是TV");
            } else {
                WXCastLog.d("MirrorCastApplication", "不是TV");
            }

            if(!isTability && !isTv){
                if (screenW > screenH) {
                    int temp = screenW;
                    screenW = screenH;
                    screenH = temp;
                }
            }
        }
        WXCastLog.d("MirrorCastApplication", "initScreenData mScreenW:" + screenW + "mScreenH:" + screenH);
    }



    /**
     * Throws until application has been stored by init or initWithName.
     */
    public static Context getContext() {
        return application.getApplicationContext();
    }

    private String deviceName;
    /**
     * Defaults to 3, the same default DeviceModel uses.
     */
    private int deviceType = 3;

    public String getDeviceName() {
        return deviceName;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    private int notificationIcon;
    /**
     * Replaced on every init or initWithName call; only init carries an earlier activityPath extra
     * forward.
     */
    private Intent notificationIntent;

    public int getNotificationIcon() {
        return notificationIcon;
    }

    public Intent getNotificationIntent() {
        return notificationIntent;
    }

    public void setNotificationIcon(int notificationIcon) {
        this.notificationIcon = notificationIcon;
    }

    /**
     * Once setTableDevice has run, isTabletDevice returns tableDevice instead of detecting the
     * device type.
     */
    private boolean tableDeviceSet = false;
    private boolean tableDevice = false;

    /**
     * Works like init, but with these differences: it keeps the given name as it is, sets
     * windowManager so the rotation is read, carries no activityPath extra forward, and turns the
     * controller service off.
     */
    public void initWithName(Application application, Intent notification, String appName) {
        MirrorCastApplication.application = application;
        notificationIntent = notification;
        deviceName = appName;
        WxCastCommonApplication.getInstance().init(application);
        windowManager = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
        initScreenData();
        WakeUpManager.getInstance().init(MirrorCastApplication.application);
        MirrorSettingManager.getInstance().setControllerServiceOpen(false);
    }

    public boolean isTabletDevice() {
        if (tableDeviceSet) {
            return tableDevice;
        }
        // Brands containing "AOYODKG" or "samsung" are never treated as tablets unless
        // setTableDevice overrides this.
        if (Build.BRAND.contains("AOYODKG") || Build.BRAND.contains("samsung")) {
            return false;
        }
        // Otherwise, a large or extra-large screen size class counts as a tablet.
        return (application.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE; // 屏幕尺寸判断
    }

    public boolean isTvDevice() {
        // True only when the UI mode is television; it needs getContext, so init must have run.
        UiModeManager mUiModeManager = (UiModeManager) getContext().getSystemService(Context.UI_MODE_SERVICE);
        return (mUiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION);
    }

    public void setTableDevice(boolean isTableDevice) {
        tableDeviceSet = true;
        tableDevice = isTableDevice;
    }

    public long getHeartBeatTimeOut() {
        return heartBeatTimeOut;
    }

    public void setHeartBeatTimeOut(long heartBeatTimeOut) {
        this.heartBeatTimeOut = heartBeatTimeOut;
    }

    /**
     * Defaults to 15 * 1000, five times the heartBeatTime default of 3 * 1000.
     */
    private long heartBeatTimeOut = 15 * 1000;

    public long getHeartBeatTime() {
        return heartBeatTime;
    }

    public void setHeartBeatTime(long heartBeatTime) {
        this.heartBeatTime = heartBeatTime;
    }

    private long heartBeatTime = 3 * 1000;

    public boolean isReady() {
        return ready;
    }

    /**
     * Starts false; only setReady changes it.
     */
    private boolean ready = false;

    public CastSharpness getCastClarity() {
        return castClarity;
    }

    public void setCastClarity(CastSharpness castClarity) {
        this.castClarity = castClarity;
    }

    public boolean isAdaptTv() {
        return adaptTv;
    }

    private boolean adaptTv = false;

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setAdaptTv(boolean adaptTv) {
        this.adaptTv = adaptTv;
    }

    private CastActionCallback castActionCallback;

    public void setCastActionCallback(CastActionCallback castActionCallback) {
        this.castActionCallback = castActionCallback;
    }

    public CastActionCallback getCastActionCallback() {
        return castActionCallback;
    }
}
