/*
 * Resolves the install's attribution channel and forwards conversion events to the trackers. start
 * first subscribes to purchase and registration events, then starts AttributionManager, whose
 * callback picks a path: a first attribution reports the MyFlyer channel directly, otherwise
 * AppsFlyer (when a dev key is configured) or AdvertiseTracker supplies one. Every chosen channel
 * goes through reportChannel into ApiClient and the FlyerCallback. setApplication must precede
 * start because every path dereferences the stored application, and configure should too, since
 * initMyFlyer reads the builder when start runs.
 */
package com.pelnemex.common.business.flyer;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.pelnemex.common.business.api.ApiClient;
import com.pelnemex.common.business.builder.BuilderConfig;
import com.pelnemex.common.event.LiveEventBus;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.support.logic.ActionStatistics;
import com.pelnemex.tracker.advertise.AdvertiseTracker;
import com.pelnemex.tracker.appsflyer.AppsFlyerEvents;
import com.pelnemex.tracker.appsflyer.AppsFlyerHelper;
import com.pelnemex.tracker.myflyer.AttributionManager;
import com.pelnemex.tracker.myflyer.EventReporter;

import java.util.Map;

public class FlyerManager {
    private final String tag = "AppsflyerLogic";
    public final int apiM = 23;
    public final int apiP = 28;
    public final int apiQ = 29;
    /**
     * Host channel from setChannel; it is passed to both SDKs, and in resolveChannel an "ads-"
     * prefix makes it take precedence over the AppsFlyer result.
     */
    private String channel;
    private Application application;
    private FlyerCallback callback;
    private BuilderConfig builder;

    private FlyerManager() {
    }

    public static FlyerManager getInstance() {
        return SingletonHolder.instance;
    }

    public FlyerManager setApplication(Application application) {
        this.application = application;
        return this;
    }

    public FlyerManager setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public void start() {
        observeConversionEvents();
        initMyFlyer();
    }

    private void initMyFlyer() {
        // Without a builder the app id falls back to ApiClient, while the dev key becomes empty,
        // which keeps AppsFlyer from starting below.
        String appId = builder == null ? ApiClient.getInstance().getAppId() : builder.getAppId();
        String appsFlyerDevKey = builder == null ? "" : builder.getAppsFlyerDevKey();
        // Each branch of this callback ends in one ActionStatistics.start call, either directly or
        // through resolveChannel or onAdChannel.
        AttributionManager.getInstance().setProductId(appId).setAppType(channel).setCallback((uid, channelId, isFirst) -> {
                    Logger.debugTagged(tag, "original channel : " + ((channel == null) ? "" : channel));
                    Logger.debugTagged(tag, "MyFlyer onAttribution: " + channelId);
                    ApiClient.getInstance().setUid(uid);
                    if (isFirst) {
                        reportChannel(channelId);
                        ActionStatistics.start(application.getApplicationContext());

                        // AppsFlyer is only started when a dev key is configured
                        if (!TextUtils.isEmpty(appsFlyerDevKey)) {
                            // Passing true makes resolveChannel ignore the AppsFlyer result, so
                            // the MyFlyer channel reported above stays in effect.
                            initAppsFlyer(true);
                        }
                    } else {
                        if (!TextUtils.isEmpty(appsFlyerDevKey)) {
                            initAppsFlyer(false);
                        } else {//初始化广告归因 sdk
                            requestAdChannel();
                        }
                    }
                }
        ).init(application);
        AttributionManager.getInstance().start();
    }

    private void initAppsFlyer(boolean isFirst) {
        // Unlike initMyFlyer, the behavior key has no ApiClient fallback and is empty without a
        // builder.
        String appId = builder == null ? "" : builder.getAppId();
        String appsFlyerDevKey = builder == null ? "" : builder.getAppsFlyerDevKey();
        AppsFlyerHelper.getInstance().setDebugMode(false).setBehaviorKey(appId).setOutOfStore(channel).setCallback(channelId -> resolveChannel(isFirst, channelId));
        AppsFlyerHelper.getInstance().init(application, appsFlyerDevKey);
    }

    private void resolveChannel(boolean isFirst, String channelId) {
        String originalChannel = (channel == null) ? "" : channel;
        Logger.debugTagged(tag, "original channel : " + originalChannel);
        // On a first attribution the channel and statistics were already handled in initMyFlyer's
        // callback, so only the log line runs.
        if (isFirst) {
            return;
        }
        // With host channel "ads-x" and channelId "y", reportChannel is not called and only
        // statistics start.
        if (originalChannel.startsWith("ads-")) {
            ActionStatistics.start(application.getApplicationContext());
            Logger.debugTagged(tag, "ads channel : " + originalChannel);
        } else {
            if (!TextUtils.isEmpty(channelId)) {
                reportChannel(channelId);
                ActionStatistics.start(application.getApplicationContext());
            } else {//初始化广告归因 sdk
                // An empty AppsFlyer result falls back to AdvertiseTracker, which starts
                // statistics in onAdChannel.
                requestAdChannel();
            }
        }
    }

    /**
     * The parameter shadows the field, so the host channel is never changed here; empty or null
     * values reach neither ApiClient nor the callback.
     */
    private void reportChannel(String channel) {
        if (TextUtils.isEmpty(channel)) {
            return;
        }
        ApiClient.getInstance().setChannel(channel);
        if (callback != null) {
            callback.onChannel(channel);
        }
    }

    private void requestAdChannel() {
        AdvertiseTracker.getInstance().loadAdvertiseInfo(application.getApplicationContext(), channel -> onAdChannel(channel));
    }

    /**
     * Statistics start even when the ad tracker returns no channel.
     */
    private void onAdChannel(String channel) {
        if (!TextUtils.isEmpty(channel)) {
            reportChannel(channel);
        }
        ActionStatistics.start(application.getApplicationContext());
    }

    /**
     * method stays null when the map is null, lacks "method", or holds a non-String there (the
     * ClassCastException is caught); null is still reported.
     */
    private void onRegistration(Map map) {
        Logger.debugTagged(tag, "conversion registration success.");
        String method = null;
        try {
            if (map != null) {
                if (map.containsKey("method")) {
                    method = (String) map.get("method");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        reportRegistration(application.getApplicationContext(), method);
    }

    private void onPurchase(Map map) {
        Logger.debugTagged(tag, "conversion purchase success.");
        reportPurchase(application.getApplicationContext());
    }

    /**
     * A map posted under either event name triggers the matching report; only registration reads
     * the map.
     */
    private void observeConversionEvents() {
        LiveEventBus
                .get()
                .with("flyer_conversion_purchase", Map.class)
                .myObserveForever(map -> onPurchase(map));

        LiveEventBus
                .get()
                .with("flyer_conversion_registration", Map.class)
                .myObserveForever(map -> onRegistration(map));
    }


    /**
     * 购买事件
     */
    private static void reportPurchase(Context context) {
        EventReporter.reportPurchase();
        AppsFlyerEvents.logPurchase(context);
    }

    /**
     * 注册事件
     */
    private static void reportRegistration(Context context, String method) {
        EventReporter.reportRegister(method);
        AppsFlyerEvents.logRegistration(context);
    }

    /**
     * The builder is read when start runs initMyFlyer and again inside the attribution callback;
     * the callback is used by reportChannel.
     */
    public FlyerManager configure(BuilderConfig builder, FlyerCallback callback) {
        this.builder = builder;
        this.callback = callback;
        return this;
    }

    /**
     * JVM class initialization creates the single instance lazily and thread-safely on the first
     * getInstance call.
     */
    private static class SingletonHolder {
        public static final FlyerManager instance = new FlyerManager();
    }
}
