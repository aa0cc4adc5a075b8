/*
 * Process-wide singleton that holds the receiver's configuration and listener objects. init3 must
 * run before the methods that use the platform: it stores the Application and app key, sets the
 * context, takes a channel id from DeviceUtil, sets uiMode to 4 on a television and to 3
 * otherwise, and then fills in the static screen size. getVersionCode, isTv and initScreenData
 * dereference context or application, so they need init3 to have run first. The rest of the class
 * is getters and setters for the listener objects and flags.
 */
package com.pelnemex.amcastreceiver;

import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.pelnemex.amcastreceiver.api.callback.ClientCallback;
import com.pelnemex.amcastreceiver.api.callback.LifecycleCallback;
import com.pelnemex.amcastreceiver.api.callback.MirrorCallback;
import com.pelnemex.amcastreceiver.api.callback.StreamCallback;
import com.pelnemex.amcastreceiver.client.MirrorSocketClient;
import com.pelnemex.wxcastcommonlib.WxCastCommonApplication;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;
import com.pelnemex.wxcastcommonlib.utils.DeviceUtil;

/**
 * 镜像投屏Application
 */
public class MirrorCastApplication2 {
    private final String logTag = "MirrorCastApplication";

    private MirrorCallback connectionListener;
    private StreamCallback mirrorListener;
    private LifecycleCallback callback;
    private ClientCallback statusCallback;
    private String channel;
    private Context context;
    private String appKey;
    private int uiMode;
    private boolean enabled = true;
    private boolean paused;
    private boolean started;
    // A PC sender's mirror window opens the VNC input channel back to the PC.
    private boolean pcControlEnabled = true;
    private Application application;
    private boolean debugMode = false;
    private long timeout = 15000;
    /**
     * Static and shared. A zero width or height means the screen has not been measured yet.
     */
    public static int screenWidth, screenHeight,screenDensity;
    public static String deviceName="";
    private long interval = 1000;
    private int orientation = -1;


    /**
     * Returns 0 when the package lookup throws NameNotFoundException.
     */
    public int getVersionCode() {
        int versionCode = 0;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public void initScreenData() {
        // The screen is measured only while a dimension is still zero, so later calls just log the
        // stored values.
        if (screenWidth == 0 || screenHeight == 0) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
            // getRealMetrics gives the full display size, not reduced by system bars.
            wm.getDefaultDisplay().getRealMetrics(dm);
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
            screenDensity = dm.densityDpi;//density大小
            WXCastLog.d(logTag, "readScreenData " + "mScreenW:" + screenWidth + "mScreenH:" + screenHeight);

            //判断是不是平板或者电视
            boolean isTablet = isTablet();
            boolean isTv = isTv();

            if (!isTablet) {
                WXCastLog.d(logTag, "不是平板");
            } else {
                WXCastLog.d(logTag, "是平板");
                // This model check only logs and changes nothing.
                if (Build.MODEL.equals("NOH-AN00")) {//华为平板
                    WXCastLog.d(logTag, "华为平板 " + Build.MODEL);
                }
                // On this model a tablet is also swapped to portrait. For example, 2560x1600
                // becomes 1600x2560.
                if (Build.MODEL.equals("PA2170")) {
                    WXCastLog.d(logTag, "VIVO " + Build.MODEL);
                    if (screenWidth > screenHeight) {
                        int t = screenWidth;
                        screenWidth = screenHeight;
                        screenHeight = t;
                    }
                }
            }

            // Only logs. A TV keeps its measured orientation because the swap below skips it.
            if (isTv) {
                WXCastLog.d(logTag, "是TV");
            } else {
                WXCastLog.d(logTag, "不是TV");
            }

            //既不是平板也不是电视时，保证宽不大于高
            if (!isTablet && !isTv) {
                if (screenWidth > screenHeight) {
                    int t = screenWidth;
                    screenWidth = screenHeight;
                    screenHeight = t;
                }
            }
        }
        WXCastLog.d(logTag, "initScreenData " + "mScreenW:" + screenWidth + "mScreenH:" + screenHeight);
    }

    public void init3(Application app, String appKey) {
        this.application = app;
        this.appKey = appKey;
        WxCastCommonApplication.getInstance().init(app);
        // The device id from DeviceUtil becomes the channel.
        this.channel = DeviceUtil.getNewDeviceId(app.getApplicationContext());
        this.context = app.getApplicationContext();
        UiModeManager uiModeManager = (UiModeManager) app.getSystemService(Context.UI_MODE_SERVICE);
        int currentMode = uiModeManager.getCurrentModeType();
        // Maps the platform UI mode to this class's code: 4 for television, 3 for everything else.
        this.uiMode = currentMode == Configuration.UI_MODE_TYPE_TELEVISION ? 4 : 3;
        context = app.getApplicationContext();
        // Runs last because isTablet reads application and isTv reads context, and both are set
        // just above.
        initScreenData();
    }

    public boolean isTablet() {
        boolean isTablet;
        // The two listed brands are never treated as tablets. Any other device counts as one when
        // its screen layout size is LARGE or above, so XLARGE also qualifies.
        if (Build.BRAND.contains("AOYODKG") || Build.BRAND.contains("samsung")) {
            isTablet = false;
        } else {
            isTablet = (application.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        }
        return isTablet;
    }

    public boolean isTv() {
        // Goes through getContext, so it returns a valid answer only after init3 has set the
        // context.
        UiModeManager uiModeManager = (UiModeManager) getContext().getSystemService(Context.UI_MODE_SERVICE);
        int currentMode = uiModeManager.getCurrentModeType();
        return currentMode == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /**
     * Lazy holder idiom: the single instance is built when getInstance first loads this class.
     */
    private static class MirrorCastApplicationHolder {
        public static final MirrorCastApplication2 instance = new MirrorCastApplication2();
    }

    public static MirrorCastApplication2 getInstance() {
        return MirrorCastApplication2.MirrorCastApplicationHolder.instance;
    }

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private MirrorCastApplication2() {
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

   
    public void setConnectionListener(MirrorCallback connectionListener) {
        this.connectionListener = connectionListener;
    }

    public LifecycleCallback getCallback() {
        return callback;
    }

    public ClientCallback getStatusCallback() {
        return statusCallback;
    }



    public Context getContext() {
        return context;
    }

    public String getAppKey() {
        return appKey;
    }

    public int getUiMode() {
        return this.uiMode;
    }

    public long getTimeout() {
        return timeout;
    }

    public StreamCallback getMirrorListener() {
        return mirrorListener;
    }

    public MirrorCallback getConnectionListener() {
        return connectionListener;
    }


    public String getChannel() {
        return channel;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public boolean isClientEnabled() {
        // Reads the static isLocalMode flag on MirrorSocketClient rather than a field of this
        // class.
        return MirrorSocketClient.isLocalMode;
    }

    public boolean isPcControlEnabled() {
        return pcControlEnabled;
    }

    public boolean isStarted() {
        return started;
    }

    public void setCallback(LifecycleCallback callback) {
        this.callback = callback;
    }

    public void setStatusCallback(ClientCallback statusCallback) {
        this.statusCallback = statusCallback;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * Overrides the value that init3 derived from the platform UI mode.
     */
    public void setUiMode(int uiMode) {
        this.uiMode = uiMode;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setMirrorListener(StreamCallback mirrorListener) {
        this.mirrorListener = mirrorListener;
    }
}
