/*
 * Application class that starts the casting app in two stages. onCreate stores the instance and
 * context, reads the token into AppSession, initializes ARouter and the module manager, and then
 * runs initComponents. That method sets up the SDKs with a consent flag, records the real screen
 * size, and starts or stops the Cast receiver context as activities start and stop. Work that has
 * to wait for consent (storage, logs, receivers, business services, mirror manager) sits in
 * initAfterPrivacy, which a flag limits to one run.
 */
package com.pelnemex.baselib.tv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import androidx.multidex.MultiDex;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelnemex.amcastreceiver.AmCastReceiver;
import com.pelnemex.baselib.tv.init.ChannelUtils;
import com.pelnemex.baselib.tv.init.ModuleInitManager;
import com.pelnemex.baselib.tv.mirrormanager.MirrorAnalytics;
import com.pelnemex.baselib.tv.mirrormanager.MirrorManager;
import com.pelnemex.baselib.tv.service.IntentActService;
import com.pelnemex.baselib.tv.utils.SettingManager;
import com.pelnemex.common.business.BusinessApplication;
import com.pelnemex.common.business.api.ApiClient;
import com.pelnemex.common.business.builder.BuilderConfig;
import com.pelnemex.common.business.builder.LogConfigBuilder;
import com.pelnemex.common.business.flyer.FlyerCallback;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.common.storage.StoragePaths;
import com.pelnemex.data.cipher.GatewayApi;
import com.pelnemex.dlnareceiver.DlnaReceiver;
import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.plugin.asm.privacy.AsmPrivacyHookHelper;
import com.pelnemex.wxcastcommonlib.WxCastCommonApplication;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;
import com.pelnemex.wxcastcommonlib.utils.WxCastStorageUtil;
import com.google.android.gms.cast.tv.CastReceiverContext;
import com.google.android.gms.cast.tv.SenderDisconnectedEventInfo;
import com.google.android.gms.cast.tv.SenderInfo;

import java.io.File;

import me.goldze.mvvmhabit.base.BaseApplication;

/**
 * Base项目或组件的Application的基类
 */
public class GlobalApplication extends BaseApplication {
    /**
     * Both statics are assigned in onCreate and stay null before it, so the getters below return
     * null if called earlier.
     */
    private static Context appContext; //全局Context
    private static GlobalApplication instance;

    /**
     * 获取APP版本号
     */
    public static String getVersionName() {
        try {
            // A missing package falls to the catch, and the method returns null.
            return getAppContext().getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Zero until initScreenMetrics runs during initComponents.
     */
    public static int screenWidth;
    public static int screenHeight;

    public static GlobalApplication getInstance() {
        return instance;
    }

    private void initSdks() {
        String channelId = "letsviewTv";
        LogConfigBuilder log_config = new LogConfigBuilder();
        log_config.setChannelId(channelId);
        WxCastCommonApplication.getInstance().init(GlobalApplication.this);
        String pathRunningLog = WXCastLog.getLogDirPath() + File.separator + "running_log.txt";
        Log.e("log--", "logPath:" + pathRunningLog);
        WXCastLog.setLogPath(pathRunningLog);
        // 加入flyer
        BuilderConfig flyerConfig = new BuilderConfig();
        flyerConfig.setProId("387");

        GatewayApi.INSTANCE.initFlag1(1101);
        // 是否开启国内渠道合规要求——指的是，用户同意隐私政策后再初始化后台etc. 和统计
        boolean isChinaChannel = ChannelUtils.isChinaChannelEnabled(getApplicationContext(), AppSession.token);


        // The consent flag, computed from the AppSession.token that onCreate assigned beforehand,
        // goes to setNeedPrivacyAgreement; startServices is called only later, in
        // initAfterPrivacy.
        BusinessApplication.getInstance()
                .setApplication(GlobalApplication.this)
                .setConfig(log_config)
                .setProId("387")
                .setFlyerCallbacks(flyerConfig, logCallback)
                .putGatewayValue("YOUR_GATEWAY_APP_KEY", "YOUR_GATEWAY_APP_SECRET")
                .setNeedPrivacyAgreement(isChinaChannel)
                .init();

        // Re-read after init, so AppSession holds ApiClient's current token.
        AppSession.token = ApiClient.getInstance().getToken();
        // On consent-gated channels, analytics wait for initAfterPrivacy, which also calls
        // initAnalytics.
        if (!isChinaChannel) {
            MirrorAnalytics.initAnalytics(this);
        }
    }

    private void initReceivers() {
        // Builds the advertised name as a fixed prefix with the device name inside square
        // brackets; initAfterPrivacy rebuilds the same string for MirrorManager.
        String safeName = "LetsView[" + SettingManager.getInstance().getDeviceName() + "]";
        DlnaReceiver.getInstance().initWithCommonLib(this, safeName);
        AmCastReceiver.getInstance().init(this, safeName);

        // 投屏初始化
        Intent intent = new Intent(this, IntentActService.class);
        MirrorCastApplication.getInstance().init(this, intent, "LetsView");

        MirrorCastApplication.getInstance().setDeviceType(4);
    }

    @SuppressLint("NewApi")
    private void initScreenMetrics() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display displays = windowManager.getDefaultDisplay();
        // getRealMetrics includes the system bar areas, so a 1920x1080 panel records 1920 and 1080
        // even while bars are shown.
        displays.getRealMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing MultiDex here, before onCreate, lets classes from secondary dex files load
        // during application startup.
        MultiDex.install(this);
    }

    public void initComponents() {
        initSdks();
        initScreenMetrics();

        // init google cast, chromecast stuff
        CastReceiverContext.initInstance(this);
        CastReceiverContext.getInstance().registerEventCallback(new CastReceiverContext.EventCallback() {
            @Override
            public void onSenderConnected(SenderInfo senderInfo) {
                Logger.debugTagged(logTag, "Sender connected " + senderInfo.U());
            }

            @Override
            public void onSenderDisconnected(SenderDisconnectedEventInfo eventInfo) {
                Logger.debugTagged(logTag, "Sender disconnected " + eventInfo.getSenderInfo().U());
            }
        });
        // The cast receiver context is started when the first activity starts and stopped when
        // the last started activity stops.
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Counts started minus stopped activities; for example, A starts (0 to 1, start), B
            // starts (2), A stops (1), B stops (0, stop), so Cast runs while any activity is
            // started.
            private int startedCount;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Post-increment compares the old value, so only the change from 0 to 1 starts the
                // context.
                if (startedCount++ == 0) {
                    CastReceiverContext.getInstance().start();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Pre-decrement compares the new value, so only reaching 0 stops it.
                if (--startedCount == 0) {
                    CastReceiverContext.getInstance().stop();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * Instance initializers run during construction, so logTag and logCallback are set before
     * onCreate uses them.
     */
    private final String logTag = "GlobalApplication";
    private final FlyerCallback logCallback = new FlyerCallback() {

        @Override
        public void onChannel(String channelValue) {
            // Null or empty channel values are dropped, so the analytics channel is not
            // overwritten.
            if (!TextUtils.isEmpty(channelValue)) {
                MirrorAnalytics.updateChannel(channelValue);
            }
        }

    };
    private boolean privacyInitDone;

    public void initAfterPrivacy() {
        // Runs once: the splash, its permission result and the main screen's all call it.
        if (privacyInitDone) {
            return;
        }
        // The flag is set before any work, so if a later step throws, further calls still return
        // early.
        privacyInitDone = true;
        AsmPrivacyHookHelper.INSTANCE.agreePrivacy();
        StoragePaths.refreshStorage();
        String channelId = "letsviewTv";
        LogConfigBuilder log_config = new LogConfigBuilder();
        log_config.setChannelId(channelId);

        WxCastStorageUtil.init(appContext);
        WXCastLog.init();
        WXCastLog.setLogPath(WXCastLog.getLogDirPath() + File.separator + "running_log.txt");

        // Receivers start only here, after consent, and not in initComponents.
        initReceivers();
        BusinessApplication.getInstance().startServices();

        String safeName = "LetsView[" + SettingManager.getInstance().getDeviceName() + "]";
        MirrorManager.getInstance().init(this, safeName);
        MirrorAnalytics.initAnalytics(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance has to be set first, because ARouter.init below receives getInstance().
        instance = this;
        appContext = getApplicationContext();
        // The install channel (ApiClient is set up by the App Startup provider): module init
        // builds SettingManager and initSdks takes the consent decision, both on this value.
        AppSession.token = ApiClient.getInstance().getToken();
        me.goldze.mvvmhabit.utils.a.c(false);
        //初始化路由
        ARouter.init(GlobalApplication.getInstance());
        me.goldze.mvvmhabit.utils.a.a("基础层初始化 -- onInitAhead");
        // The ahead stage of module init runs before the later stage, and both finish before
        // initComponents.
        ModuleInitManager.getInstance().initModulesAhead(GlobalApplication.this);
        ModuleInitManager.getInstance().initModulesLater(GlobalApplication.this);

        initComponents();
    }

}
