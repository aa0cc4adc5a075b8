/*
 * Public entry point of the receiver. init stores the Application, checks the activation code at
 * once and then runs network activation on the "init" pool, recording the outcome in static flags.
 * Those flags gate startService, startServiceWithParams, release and closeConnection. The callback
 * setters forward to MirrorCastApplication2, and the size and quality getters look clients up by
 * address in MirrorDisplayManager. closeConnection tears down mirror, pull, signal and servlet
 * sessions on a background pool, for one address or, given an empty address, for all of them. init
 * must run before the start methods, which otherwise log and return.
 */
package com.pelnemex.amcastreceiver.api;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pelnemex.amcastreceiver.MirrorCastApplication2;
import com.pelnemex.amcastreceiver.api.callback.ClientCallback;
import com.pelnemex.amcastreceiver.api.callback.InitCallback;
import com.pelnemex.amcastreceiver.api.callback.MirrorCallback;
import com.pelnemex.amcastreceiver.api.callback.StreamCallback;
import com.pelnemex.amcastreceiver.client.MirrorSocketClient;
import com.pelnemex.amcastreceiver.logic.PullReceiverServerLogic;
import com.pelnemex.amcastreceiver.manager.AMCastDeviceManager;
import com.pelnemex.amcastreceiver.manager.MirrorDisplayManager;
import com.pelnemex.amcastreceiver.manager.MirrorServletManager;
import com.pelnemex.amcastreceiver.manager.SignalChannelManager;
import com.pelnemex.amcastreceiver.manager.ThreadPoolManager;
import com.pelnemex.amcastreceiver.service.AndroidDisplayService;
import com.pelnemex.sdk.manager.WxActiveManager;
import com.pelnemex.sdk.model.ActiveResult;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;
import com.melvovan.wxcastprotocol.WxCastAction;

import java.util.Set;

public final class ReceiverApi {


    /**
     * Both feature flags are set from the activation's function list only when activation
     * succeeds, and reset to false when the check fails.
     */
    private static boolean sourceDataEnabled = false; //源数据回调
    private static boolean multiScreenEnabled = false; //接收多投

    /**
     * Set by the background activation from its isActive result; when it is already true and the
     * synchronous check succeeds, init returns before starting another activation.
     */
    private static boolean asyncActivated = false; //是否异步激活
    /**
     * Gates the start, release and close methods; volatile since it is written on the main thread
     * by init's posted runnable and may be read from other threads.
     */
    private static volatile boolean activated = false;
    private static volatile ReceiverApi instance = null;
    private static Application application;

    public static boolean isSourceDataEnabled() {
        return sourceDataEnabled;
    }

    /**
     * Double-checked locking; the volatile instance field keeps another thread from seeing a
     * partly constructed object.
     */
    public static ReceiverApi getInstance() {
        if (instance == null) {
            synchronized (ReceiverApi.class) {
                if (instance == null) {
                    instance = new ReceiverApi();
                }
            }
        }
        return instance;
    }

    private ReceiverApi() {
    }

    /**
     * The callback is called at most once per call: either onSuccess from the synchronous check,
     * or later onSuccess or onFail on the main looper, because the posted runnable acts only while
     * activated is still false.
     */
    public static void init(Application application, String channel, String appKey, String activeCode, InitCallback callback) {
        ReceiverApi.application = application;
        MirrorCastApplication2.getInstance().init3(application, channel);
        // Synchronous check of the stored activation state, made before any network activation.
        ActiveResult activeResult = WxActiveManager.getInstance(application).isActive(activeCode, "android-amcast-receiver");
        activated = activeResult.isSuccess();
        if (activated) {
            sourceDataEnabled = WxActiveManager.getInstance(application).containsFunction("源数据回调", activeCode, "android-amcast-receiver");
            multiScreenEnabled = WxActiveManager.getInstance(application).containsFunction("接收多投", activeCode, "android-amcast-receiver");
            if (callback != null) callback.onSuccess();
        } else {
            // Clearing these makes a failed check drop feature flags left over from an earlier
            // init, and forces the background activation below to run.
            asyncActivated = false;
            sourceDataEnabled = false;
            multiScreenEnabled = false;
        }

        // Can only be true here when the synchronous check succeeded, since the failure branch
        // just cleared it.
        if (asyncActivated) {
            return;
        }

        ThreadPoolManager.getPool("init").execute(new Runnable() {
            @Override
            public void run() {
                // Runs activation with the app key, then reads the status back through isActive
                // rather than from the active call.
                WxActiveManager.getInstance(application).active(application, appKey, activeCode, "android-amcast-receiver", "1.0.1");
                ActiveResult activeResult1 = WxActiveManager.getInstance(application).isActive(activeCode, "android-amcast-receiver");
                asyncActivated = activeResult1.isSuccess();
                // Result handling moves to the main looper, so the app receives the callback on
                // the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Skipped when the synchronous check already succeeded, so onSuccess is
                        // not sent a second time.
                        if (!activated) {
                            activated = activeResult1.isSuccess();
                            if (activated) {
                                sourceDataEnabled = WxActiveManager.getInstance(application).containsFunction("源数据回调", activeCode, "android-amcast-receiver");
                                multiScreenEnabled = WxActiveManager.getInstance(application).containsFunction("接收多投", activeCode, "android-amcast-receiver");
                                if (callback != null) callback.onSuccess();
                            } else {
                                if (callback != null) callback.onFail(activeResult1.getFailCode(), activeResult1.getFailMsg());
                            }
                        }
                    }
                });
            }
        });
    }

    public void setLogEnabled(boolean enabled) {
        MirrorCastApplication2.getInstance().setDebugMode(enabled);
    }

    public void setClientCallback(ClientCallback callback) {
        MirrorCastApplication2.getInstance().setStatusCallback(callback);
    }

    public void setStreamCallback(StreamCallback callback) {
        MirrorCastApplication2.getInstance().setMirrorListener(callback);
    }

    public void setMirrorCallback(MirrorCallback callback) {
        MirrorCastApplication2.getInstance().setConnectionListener(callback);
    }

    /**
     * Before activation succeeds nothing is started; only a debug log records the refusal.
     */
    public void startService(int port) {
        if (!activated) {
            WXCastLog.d("AMCastReceiver", "not active startAMCastService fail");
            return;
        }
        AndroidDisplayService.getInstance().startWithPort(port);
    }

    public void startServiceWithParams(int wsPort, int httpPort, int serverPort) {
        if (!activated) {
            WXCastLog.d("AMCastReceiver", "not active startAMCastService fail");
            return;
        }
        AndroidDisplayService.getInstance().startWithPorts(wsPort, httpPort,serverPort);
    }

    /**
     * Returns 0 both for an empty address and for an address with no mirror client, so 0 cannot
     * tell a missing client apart from a zero size.
     */
    public int getControlWidth(String ip) {
        if (TextUtils.isEmpty(ip)) return 0;
        MirrorSocketClient mirrorSocketClient = MirrorDisplayManager.getInstance().getMirrorClients().get(ip);
        if (mirrorSocketClient == null) return 0;
        return mirrorSocketClient.getWidth();
    }

    public int getControlHeight(String ip) {
        if (TextUtils.isEmpty(ip)) return 0;
        MirrorSocketClient mirrorSocketClient = MirrorDisplayManager.getInstance().getMirrorClients().get(ip);
        if (mirrorSocketClient == null) return 0;
        return mirrorSocketClient.getHeight();
    }

    public int getClientQuality(String ip) {
        if (TextUtils.isEmpty(ip)) return 0;
        MirrorSocketClient mirrorSocketClient = MirrorDisplayManager.getInstance().getMirrorClients().get(ip);
        if (mirrorSocketClient == null) return 0;
        return mirrorSocketClient.getHeight();
    }

    /**
     * Does nothing unless both values are non-empty and AMCastDeviceManager holds a client under
     * that address; the name is sent to that client unchanged.
     */
    public void updateClientName(String name, String ip) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(ip)) return;
        if (AMCastDeviceManager.getInstance().getClients().get(ip) != null) {
            AMCastDeviceManager.getInstance().getClients().get(ip).send(name);
        }
    }

    /**
     * Does nothing before activation; otherwise it clears all three app callbacks, then destroys
     * the display service and stops the pull receiver.
     */
    public void release() {
        if (!activated) {
            return;
        }
        setClientCallback(null);
        setMirrorCallback(null);
        setStreamCallback(null);
        AndroidDisplayService.getInstance().destroy();
        PullReceiverServerLogic.getInstance().stopReceiver();
    }

    public void closeConnection(String ip) {
        if (!activated) {
            WXCastLog.d("AMCastReceiver", "调用closeConnect hasInit false");
            return;
        }
        WXCastLog.d("AMCastReceiver", "调用closeConnect ip：" + (TextUtils.isEmpty(ip) ? "" : ip));
        // The teardown runs on the short pool, so the caller does not wait for sockets and
        // sessions to close.
        ThreadPoolManager.getShortPool().execute(new Runnable() {
            @Override
            public void run() {
                // An empty or null address means every connection.
                if (TextUtils.isEmpty(ip)) {
                    MirrorDisplayManager.getInstance().closeAll();
                    PullReceiverServerLogic.getInstance().closeAllConnections();
                    // Each signal client is sent the stop-cast message before closeAllDevices,
                    // while its channel is still open.
                    Set<String> keys2 = SignalChannelManager.getInstance().getClients().keySet();
                    for (String key : keys2) {
                        SignalChannelManager.getInstance().getClients().get(key).sendMessage(WxCastAction.getStopCastMsg(""));
                    }
                    SignalChannelManager.getInstance().closeAllDevices();
                    MirrorServletManager.getInstance().closeAll();
                    com.pelnemex.amcast.advanced.receiver.MirrorDisplayManager.getInstance().removeAllDevices();
                } else {
                    MirrorDisplayManager.getInstance().removeDevice(ip);
                    PullReceiverServerLogic.getInstance().closeConnection2(ip);
                    // Only a signal client registered under this address gets the stop message and
                    // is then closed.
                    if (SignalChannelManager.getInstance().getClients().get(ip) != null) {
                        SignalChannelManager.getInstance().getClients().get(ip).sendMessage(WxCastAction.getStopCastMsg(""));
                        SignalChannelManager.getInstance().getClients().get(ip).close();
                    }
                    MirrorServletManager.getInstance().removeServlet(ip);
                    com.pelnemex.amcast.advanced.receiver.MirrorDisplayManager.getInstance().removeDevice(ip, 0, "");
                }
            }
        });
    }
}
