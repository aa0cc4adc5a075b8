/*
 * Public entry point for the receiver. init stores the settings in AirplayReceiverManager and
 * checks activation twice, first on the caller's thread and then on a background executor,
 * recording whether the receiver is activated along with three feature flags. The other methods
 * forward to AirplayReceiverManager, AirplayDisplay or AirplayMirrorManager. startService does
 * nothing until activation has succeeded, and the channel-callback, resolution and multi-device
 * setters return silently when their flag is off. The activation state and the flags are static,
 * so the instance from getInstance only carries the forwarding methods.
 */
package com.pelnemex.airplayreceiver.api;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import com.pelnemex.airplay.AirplayDisplay;
import com.pelnemex.airplay.advanced.api.callback.WxAirplayInitCallback;
import com.pelnemex.airplay.advanced.receiver.AirplayMirrorManager;
import com.pelnemex.airplayreceiver.AirplayReceiverManager;
import com.pelnemex.airplayreceiver.api.callback.AirplayServiceCallback;
import com.pelnemex.airplayreceiver.api.callback.AudioChannelCallback;
import com.pelnemex.airplayreceiver.api.callback.OnlineVideoChannelCallback;
import com.pelnemex.airplayreceiver.api.callback.VideoChannelCallback;
import com.pelnemex.airplayreceiver.manager.ExecutorRegistry;
import com.pelnemex.sdk.manager.WxActiveManager;
import com.pelnemex.sdk.model.ActiveResult;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.util.ArrayList;

public final class AirplayReceiverApi {

    /**
     * volatile lets the double-checked creation in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile AirplayReceiverApi instance = null;

    /**
     * Once true, this class never sets it back to false, because the background check writes it
     * only while it is still false.
     */
    private static volatile boolean initialized = false;
    /**
     * The flags stay false until an activation check passes, and the background check overwrites
     * them, so a flag can turn off after the first check set it. featureFlagOne gates
     * setResolution, featureFlagTwo gates the three channel-callback setters, and featureFlagThree
     * gates setCanAddDevice2.
     */
    private static boolean featureFlagOne = false;
    private static boolean featureFlagTwo = false;
    private static boolean featureFlagThree = false;


    public static AirplayReceiverApi getInstance() {
        if (instance == null) {
            synchronized (AirplayReceiverApi.class) {
                if (instance == null) {
                    instance = new AirplayReceiverApi();
                }
            }
        }
        return instance;
    }

    private AirplayReceiverApi() {
    }

    /**
     * Must run before startService and the gated setters. The manager is initialized first so its
     * context and device id exist before any activation call.
     */
    public static void init(final Application application, String deviceName, final String appKey, final String activeAuth, final WxAirplayInitCallback callback) {
        AirplayReceiverManager.getInstance().initWithWxCast(application,deviceName);
        WXCastLog.d("AirPlayReceiver","init android-airplay-receiver version 1.0.1");
        // This first check runs before the online activation below. If it passes,
        // callback.onSuccess runs here on the caller's thread.
        if (WxActiveManager.getInstance(application).isActive(activeAuth, "android-airplay-receiver").isSuccess()) {
            initialized = true;
            featureFlagOne = WxActiveManager.getInstance(application).containsFunction("安卓接收IOS画质调整", activeAuth, "android-airplay-receiver");
            featureFlagTwo = WxActiveManager.getInstance(application).containsFunction("源数据回调", activeAuth, "android-airplay-receiver");
            featureFlagThree = WxActiveManager.getInstance(application).containsFunction("接收多投", activeAuth, "android-airplay-receiver");
            WXCastLog.d("AirPlayReceiver","local active functions："+featureFlagOne+featureFlagTwo);
            if (callback != null) {
                callback.onSuccess();
            }
        }

        // The online activation runs on the "init" executor. If the first check already passed,
        // initialized is true and the callback is not called again, so each init call reports
        // through callback once, on whichever thread decided the outcome.
        ExecutorRegistry.getExecutor("init").execute(new Runnable() {
            @Override
            public void run() {
                WxActiveManager.getInstance(application).active(application, appKey, activeAuth, "android-airplay-receiver", "1.0.1");
                ActiveResult result = WxActiveManager.getInstance(application).isActive(activeAuth, "android-airplay-receiver");

                if (!initialized) {
                    initialized = result.isSuccess();
                    if (initialized) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else {
                        if (callback != null) {
                            callback.onFail(result.getFailCode(), result.getFailMsg());
                        }
                    }

                }
                // The flags are re-read even when activation was already known, replacing the
                // values set by the first check.
                featureFlagOne = WxActiveManager.getInstance(application).containsFunction("安卓接收IOS画质调整", activeAuth, "android-airplay-receiver");
                featureFlagTwo = WxActiveManager.getInstance(application).containsFunction("源数据回调", activeAuth, "android-airplay-receiver");
                featureFlagThree = WxActiveManager.getInstance(application).containsFunction("接收多投", activeAuth, "android-airplay-receiver");
                WXCastLog.d("AirPlayReceiver","net active"+initialized+ " functions："+featureFlagOne+featureFlagTwo);
            }
        });

    }

    public void setServiceCallback(AirplayServiceCallback serviceCallback) {
        AirplayReceiverManager.getInstance().setServiceCallback(serviceCallback);
    }

    /**
     * Returns silently before activation. A call made while the background check is still pending
     * is dropped and not retried.
     */
    public void startService() {
        if (!initialized) {
            return;
        }
        boolean needNDS = true;
        String[] supportedAbis = Build.SUPPORTED_ABIS;
        // needNDS is cleared if any listed ABI is x86 or x86_64. For example, {"x86_64",
        // "arm64-v8a"} skips startNDSService, while {"arm64-v8a", "armeabi-v7a"} calls it.
        for (int i = 0; i < supportedAbis.length; i++) {
            if ("x86".equals(supportedAbis[i]) || "x86_64".equals(supportedAbis[i])) {
                needNDS = false;
            }
        }
        if (needNDS) {
            AirplayDisplay.getInstance().startNDSService();
        }
        // Set whenever activation has passed, whether or not startNDSService was called.
        AirplayDisplay.bAutoClose = false;

    }

    /**
     * Unlike startService, this does not check initialized.
     */
    public void exitService() {
        AirplayDisplay.exitAirplayService();

    }

    public void setAudioDataCallback(AudioChannelCallback audioDataCallback) {
        AirplayReceiverManager.getInstance().setAudioDataCallback(audioDataCallback);

    }

    public void setOnlinePlayCallback(OnlineVideoChannelCallback onlineVideoCallback) {
        AirplayReceiverManager.getInstance().setOnlinePlayCallback(onlineVideoCallback);
    }

    public void disconnectAirplay() {
        AirplayDisplay.disconnectAirplay();
    }

    public void setMirrorVideoCallback(VideoChannelCallback videoChannelCallback) {
        AirplayReceiverManager.getInstance().setMirrorVideoCallback(videoChannelCallback);

    }

    public void setAudioChannelCallback(AudioChannelCallback callback) {
        // Ignored without featureFlagTwo, including calls made after a failed first check but
        // before the background check finishes. In that case the manager keeps its previous
        // callback.
        if (!featureFlagTwo) {
            return;
        }
        AirplayReceiverManager.getInstance().setAudioCallback(callback);
    }

    public void setOnlineVideoChannelCallback(OnlineVideoChannelCallback callback) {
        if (!featureFlagTwo) {
            return;
        }
        AirplayReceiverManager.getInstance().setOnlineVideoCallback(callback);
    }

    public void setVideoChannelCallback(VideoChannelCallback callback) {
        if (!featureFlagTwo) {
            return;
        }
        AirplayReceiverManager.getInstance().setVideoChannelCallback(callback);
    }

    public void stopAllMirrors() {
        try {
            // Ids are parsed as long. One non-numeric id throws, so the later ids are not stopped
            // and neither collection is cleared.
            // A copy: stopAirplayMirror removes each id from idList.
            for (String ip : new ArrayList<>(AirplayDisplay.idList)) {
                AirplayDisplay.DisconnectAirplayMirror(Long.parseLong(ip));
                AirplayDisplay.stopAirplayMirror(Long.parseLong(ip));
            }
            AirplayDisplay.idList.clear();
            AirplayDisplay.mOnlinePlayMap.clear();
        } catch (Exception e) {
            // Every exception is only logged, so the caller gets no signal that some mirrors were
            // not stopped.
            Log.e("AirPlayReceiver","错误的ip");
        }

    }

    /**
     * The map entry is removed before the id is parsed. A non-numeric id such as "abc" still
     * leaves mOnlinePlayMap, then parseLong throws, so neither disconnect nor stop runs and the
     * exception is only logged.
     */
    public void stopMirror(String id) {
        try {
            AirplayDisplay.mOnlinePlayMap.remove(id);
            AirplayDisplay.DisconnectAirplayMirror(Long.parseLong(id));
            AirplayDisplay.stopAirplayMirror(Long.parseLong(id));
        } catch (Exception e) {
            Log.e("AirPlayReceiver","错误的ip");
        }
    }

    /**
     * Ignored without featureFlagOne; otherwise the value goes to AirplayDisplay unchanged.
     */
    public void setResolution(int resolutionValue) {
        if (!featureFlagOne) {
            return;
        }
        AirplayDisplay.setResolution(resolutionValue);
    }

    /**
     * Ignored without featureFlagThree, leaving AirplayMirrorManager's current setting in place.
     */
    public void setCanAddDevice2(boolean canAddDevice) {
        if (!featureFlagThree) {
            return;
        }
        AirplayMirrorManager.getInstance().setCanAddDevice(canAddDevice);
    }

}
