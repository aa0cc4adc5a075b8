/*
 * Exposes the casting sender as one process-wide object that wraps activation, server lifecycle,
 * cast settings, receiver discovery and per-receiver mirror sessions. The static init must run
 * first: it stores the secret, checks local activation, fills the licence flags and starts network
 * activation on a pool thread, and hasInit then gates most cast operations. startMirrorService
 * brings up discovery, the pull server, the embedded web service and the listener service, and
 * registers mWebStatusObserver, which turns server and socket events into CastServerCallback calls
 * and SenderDeviceManager connect or disconnect notices. codeCast, ipCast and startMirror store a
 * CastCallback per receiver IP in castCallbackMap, and mirrorStatusObserver resolves it once, on
 * the main thread, when CastStatusNotifier reports MIRROR_SUCCESS or MIRROR_FAIL for that IP. The
 * settings methods translate enums into the numeric values that MirrorSettingManager keeps.
 */
package com.pelnemex.mirrorcast.api;

import android.accessibilityservice.AccessibilityService;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;

import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.mirrorcast.api.callback.CastActionCallback;
import com.pelnemex.mirrorcast.api.callback.CastCallback;
import com.pelnemex.mirrorcast.api.callback.CastServerCallback;
import com.pelnemex.mirrorcast.api.callback.CustomMsgCallback;
import com.pelnemex.mirrorcast.api.callback.RecordPermissionCallback;
import com.pelnemex.amcastreceiver.api.callback.InitCallback;
import com.pelnemex.mirrorcast.event.ActiveEvent;
import com.pelnemex.mirrorcast.helper.MirrorHelper;
import com.pelnemex.mirrorcast.helper.PullReceiverServerLogic;
import com.pelnemex.mirrorcast.manager.AccessibilityManager;
import com.pelnemex.mirrorcast.manager.ConnectionStateManager;
import com.pelnemex.mirrorcast.manager.ControllerManager;
import com.pelnemex.mirrorcast.manager.MirrorSettingManager;
import com.pelnemex.mirrorcast.manager.SenderDeviceManager;
import com.pelnemex.mirrorcast.manager.SharedValue;
import com.pelnemex.mirrorcast.manager.SignalChannelManager;
import com.pelnemex.mirrorcast.multicast.MulticastServer;
import com.pelnemex.mirrorcast.screencast.bean.DeviceInfo;
import com.pelnemex.mirrorcast.screencast.bean.StringPair;
import com.pelnemex.mirrorcast.screencast.jetty.MirrorWebService;
import com.pelnemex.mirrorcast.screencast.mgr.CastStatusNotifier;
import com.pelnemex.mirrorcast.screencast.mgr.ThreadPoolManager;
import com.pelnemex.mirrorcast.screencast.mgr.WebStatusManager;
import com.pelnemex.mirrorcast.screencast.servlet.CameraSocketServlet;
import com.pelnemex.mirrorcast.screencast.servlet.ChannelSocketServlet;
import com.pelnemex.mirrorcast.screencast.servlet.MirrorAudioServlet;
import com.pelnemex.mirrorcast.screencast.servlet.MirrorSocketServlet;
import com.pelnemex.mirrorcast.service.AudioEncoderService;
import com.pelnemex.mirrorcast.service.IpLinkTask;
import com.pelnemex.mirrorcast.service.ListenerService;
import com.pelnemex.mirrorcast.util.HardwareCodecChecker;
import com.pelnemex.sdk.manager.WxActiveManager;
import com.pelnemex.sdk.model.ActiveResult;
import com.pelnemex.wxcastcommonlib.discover.DeviceDiscoverSocketServer;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;
import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil;
import com.pelnemex.wxnative.wxprotocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Final with a private constructor, so callers reach the single object through getInstance, while
 * init, the activation state and the licence flags are static and shared by it.
 */
public final class MirrorCastSender {
    public final static String TAG = "MirrorCastSender";

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * before construction has finished.
     */
    private static volatile MirrorCastSender instance = null;

    /**
     * Set only by init and read by startMirrorService, stopMirrorService and the activation
     * runnable; it stays null until init has run.
     */
    private static Application application;
    /**
     * Set true on DEVICE_CONNECT and false on ALL_DEVICE_DISCONNECT, both on the main thread in
     * mWebStatusObserver; a single DEVICE_DISCONNECT leaves it unchanged.
     */
    private boolean isCasting = false;
    /**
     * Kept across calls to startMirrorService; only a non-null argument replaces it.
     */
    private CastServerCallback castServerCallback;
    /**
     * Static and created lazily by the add or get methods, so it is shared by every user of the
     * singleton.
     */
    private static List<RecordPermissionCallback> recordPermissionCallbacks;
    /**
     * Created on the first registerCustomMsgCallback call; until then getCustomMsgCallbacks
     * returns null.
     */
    private List<CustomMsgCallback> customMsgCallbacks;
    /**
     * Keyed by receiver IP and recreated by every init, so callbacks still pending from an earlier
     * init never fire; each entry is removed after its first result.
     */
    private static Map<String, CastCallback> castCallbackMap;
    /**
     * True once local or network activation succeeds; codeCast, ipCast, startMirror, stopMirror,
     * sendCustomMsg and the camera methods return silently while it is false.
     */
    private static volatile boolean hasInit;
    /**
     * Written by the background activation; when a previous init left it true, the next init skips
     * the network step, and a failed local check resets it to false.
     */
    private static boolean onlineActiveSuccess;
    /**
     * canMultiCast, canControl, canCastAudio and canCastCamera make setMultiCast, enableControl,
     * enableAudio and startCameraCast do nothing when false; all five flags are written only
     * inside init.
     */
    private static boolean canSettingEncode;//安卓发射端画面调整
    private static boolean canMultiCast;//一投多
    private static boolean canControl;//安卓无障碍反控
    private static boolean canCastAudio;//安卓投射音频
    private static boolean canCastCamera;//安卓投射摄像头
    /**
     * Port for startMirror's direct link to receivers that discovery has not found;
     * startCameraCast uses its own literal port instead.
     */
    private int ipLinkPort = 15432;


    private MirrorCastSender() {
    }

    /**
     * Double-checked locking: the unsynchronized first test skips the lock once the instance
     * exists, and the second test inside the lock stops two threads from each creating one.
     */
    public static MirrorCastSender getInstance() {
        if (instance == null) {
            synchronized (MirrorCastSender.class) {
                if (instance == null) {
                    instance = new MirrorCastSender();
                }
            }
        }
        return instance;
    }


    /**
     * 初始化，先校验本地激活状态，再进行联网激活
     *
     * @param receiverName 接收端名字
     */

    public static void init(Application application, Intent mediaProjection, String receiverName, String agentId, String appSecret, InitCallback wxAMCastSenderInitCallback) {
        // A fresh map drops callbacks from any earlier session, and creating it here guarantees it
        // exists for every method guarded by hasInit.
        castCallbackMap = new HashMap<>();
        // The secret goes into SharedValue before any activation call runs.
        SharedValue.value = appSecret;
        MirrorCastSender.application = application;
        // The application is set up before activation, so it is initialised even when activation
        // later fails.
        MirrorCastApplication.getInstance().initWithName(application, mediaProjection, receiverName);
        // Local check against stored activation state; its result decides whether the callback
        // fires right away.
        hasInit = WxActiveManager.getInstance(application).isActive(appSecret, "android-amcast-sender").isSuccess();
        WXCastLog.d(TAG, "local active：" + hasInit);
        // When already active locally, onSuccess runs synchronously here; the posted runnable
        // below then sees hasInit true and does nothing, so onSuccess is not called a second time.
        if (hasInit) {
            canSettingEncode = WxActiveManager.getInstance(application).containsFunction("安卓发射端画面调整", appSecret, "android-amcast-sender");
            canMultiCast = WxActiveManager.getInstance(application).containsFunction("一投多", appSecret, "android-amcast-sender");
            canControl = WxActiveManager.getInstance(application).containsFunction("安卓无障碍反控", appSecret, "android-amcast-sender");
            canCastCamera = WxActiveManager.getInstance(application).containsFunction("安卓投射摄像头", appSecret, "android-amcast-sender");
            canCastAudio= WxActiveManager.getInstance(application).containsFunction("安卓投射音频", appSecret, "android-amcast-sender");
            WXCastLog.d(TAG, "local active functions：" + canSettingEncode + canMultiCast + canControl + canCastCamera+canCastAudio);
            if (wxAMCastSenderInitCallback != null)
                wxAMCastSenderInitCallback.onSuccess();
        } else {
            // Clearing every flag means a re-init after activation has lapsed disables the
            // licensed features instead of keeping old values.
            canSettingEncode = false;
            canMultiCast = false;
            canControl = false;
            canCastCamera = false;
            canCastAudio= false;
            onlineActiveSuccess = false;
        }
        // On a first init this flag is false, so the network step runs even when the local check
        // passed.
        if (onlineActiveSuccess) return;

        // Activation runs on the common pool so init returns without waiting for it.
        ThreadPoolManager.getCommonPool().execute(new Runnable() {
            @Override
            public void run() {
                WxActiveManager.getInstance(application).active(application, agentId, appSecret, "android-amcast-sender", "1.0.1");
                // Success is taken from a fresh isActive query after active(), not from the return
                // value of active().
                ActiveResult activeResult = WxActiveManager.getInstance(application).isActive(appSecret, "android-amcast-sender");
                onlineActiveSuccess = activeResult.isSuccess();
                // Posted to the main looper so hasInit, the feature flags and the InitCallback
                // change or run on the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Acts only when the local check failed, which keeps the callback to a
                        // single call per init.
                        if (!hasInit) {
                            hasInit = activeResult.isSuccess();
                            if (hasInit) {
                                // onSuccess is invoked before the feature flags below are
                                // assigned, so code inside it still sees them false.
                                if (wxAMCastSenderInitCallback != null)
                                    wxAMCastSenderInitCallback.onSuccess();
                                canSettingEncode = WxActiveManager.getInstance(application).containsFunction("安卓发射端画面调整", appSecret, "android-amcast-sender");
                                canMultiCast = WxActiveManager.getInstance(application).containsFunction("一投多", appSecret, "android-amcast-sender");
                                canControl = WxActiveManager.getInstance(application).containsFunction("安卓无障碍反控", appSecret, "android-amcast-sender");
                                canCastCamera = WxActiveManager.getInstance(application).containsFunction("安卓投射摄像头", appSecret, "android-amcast-sender");
                                canCastAudio = WxActiveManager.getInstance(application).containsFunction("安卓投射音频", appSecret, "android-amcast-sender");
                            } else {
                                if (wxAMCastSenderInitCallback != null)
                                    wxAMCastSenderInitCallback.onFail(activeResult.getFailCode(), activeResult.getFailMsg());
                            }
                        }
                    }
                });
                // Runs on the pool thread, possibly before the posted runnable has run, so the
                // logged values can still be the ones from before activation.
                WXCastLog.d(TAG, "net active" + hasInit + " functions：" + canSettingEncode + canMultiCast + canControl + canCastCamera+canCastAudio);
            }
        });
    }

    /**
     * 启动投屏服务
     *
     * @param port 服务端口
     */
    public void startMirrorService(int port, CastServerCallback castServerCallback) {
        // The callback is saved before the hasInit check, so it is kept even when the call returns
        // early.
        if (castServerCallback != null)
            this.castServerCallback = castServerCallback;
        if (!hasInit) return;
        // If the web service is already running, the call returns without restarting discovery or
        // registering the observer again.
        if (MirrorWebService.isStarted()) {
            return;
        }
        // Discovery and the pull server start before the web service, and the observer is
        // registered last.
        SenderDeviceManager.getInstance().startDiscovering();
        PullReceiverServerLogic.getInstance().startServer();
        MirrorWebService.startWebService(application, port);
        ListenerService.startListenerService(application);
        // The guard prevents a double registration, which would deliver each web status event
        // twice.
        if (!WebStatusManager.getInstance().isRegistered(mWebStatusObserver)) {
            WebStatusManager.getInstance().registerObserver(mWebStatusObserver);
        }
    }

    /**
     * 停止投屏服务
     */
    public void stopMirrorService() {
        // Client sockets are closed on the common pool, and the rest of the shutdown proceeds
        // without waiting for that.
        ThreadPoolManager.getCommonPool().execute(new Runnable() {
            @Override
            public void run() {
                MirrorSocketServlet.closeClients();
                MirrorAudioServlet.closeClients();
            }
        });
        MirrorWebService.stopWebService(application);
        PullReceiverServerLogic.getInstance().stopServer();
        // Clears the servlet's static flag directly; this object's isCasting changes only through
        // ALL_DEVICE_DISCONNECT.
        MirrorSocketServlet.isCasting = false;
        WXCastLog.d(TAG, "isCasting false");
        ListenerService.stopListenerService(application);
        // With mirrorStatusObserver unregistered, entries still in castCallbackMap get no result
        // until a later cast call registers it again.
        if (CastStatusNotifier.getInstance().isRegistered(mirrorStatusObserver)) {
            CastStatusNotifier.getInstance().unregisterObserver(mirrorStatusObserver);
        }
        SenderDeviceManager.getInstance().stopDiscovering();
        if (WebStatusManager.getInstance().isRegistered(mWebStatusObserver)) {
            WebStatusManager.getInstance().unregisterObserver(mWebStatusObserver);
            WXCastLog.d(TAG, "unRegister WebStatus Observer");
        }
    }

    /**
     * 关闭所有连接
     */
    public void closeAllConnection() {

        // Runs entirely on the common pool and returns at once; unlike stopMirrorService it also
        // closes channel sockets and leaves the web service and discovery running.
        ThreadPoolManager.getCommonPool().execute(new Runnable() {
            @Override
            public void run() {
                ChannelSocketServlet.closeClients();
                MirrorSocketServlet.closeClients();
                MirrorAudioServlet.closeClients();
                MirrorHelper.getInstance().stopAllMirrors();
                PullReceiverServerLogic.getInstance().closeAllConnections();
            }
        });

    }



    /**
     * 投屏码投屏
     *
     * @param castCode 投屏码，输入投屏码后开始投屏
     */
    public void codeCast(String castCode, CastCallback callback) {
        // An empty IP makes mirrorCast derive the address from the code.
        mirrorCast("", castCode, callback);
    }

    /**
     * ip方式投屏，投屏结果通过CastCallback回调处理
     *
     * @param castIp ipCast接收端IP
     */
    public void ipCast(String castIp, CastCallback callback) {
        // An empty code makes mirrorCast use castIp unchanged.
        mirrorCast(castIp, "", callback);
    }

    private void mirrorCast(String castIp, String castCode, CastCallback callback) {
        // The hasInit guard also ensures castCallbackMap was created by init.
        if (!hasInit) return;
        // The observer is registered before linking so that the result event for this IP can reach
        // the stored callback.
        if (!CastStatusNotifier.getInstance().isRegistered(mirrorStatusObserver)) {
            CastStatusNotifier.getInstance().registerObserver(mirrorStatusObserver);
        }
        // A non-empty code always overrides castIp.
        if (!TextUtils.isEmpty(castCode)) {
            String currentIp = NetWorkUtil.getIpAddress();
            String[] t = currentIp.split("\\.");
            // A code of exactly six characters is resolved with the "192.168" prefix; any other
            // length is resolved with an empty prefix.
            if (castCode.length() == 6) {
                castIp = wxprotocol.code2ip("192.168", castCode);
            } else
                castIp = wxprotocol.code2ip("", castCode);
        }
        // Both the code and the resolved IP are passed on, so the helper gets an address even for
        // code casts.
        MirrorHelper.getInstance().linkDeviceByIp(castCode, castIp);
        if (callback != null) {
            // Keyed by the resolved IP, which must equal the first element of the status pair; a
            // second cast to the same IP replaces the earlier callback, which then never fires,
            // and a null callback leaves any existing entry in place.
            castCallbackMap.put(castIp, callback);
        }
    }

    /**
     * setting图像清晰度设置
     * 设置投屏清晰度
     *
     * @param castSharpness 投屏清晰度
     */
    public void setCastSharpness(CastSharpness castSharpness) {
        // Each sharpness maps to a base value in the range 3 to 21, from which both the bit
        // setting and the quality level are derived.
        int bit = 0;
        switch (castSharpness) {
            case LD:
                bit = 3;
                break;
            case SD:
                bit = 5;
                break;
            case HD:
                bit = 14;
                break;
            case FHD:
                bit = 21;
                break;
        }
        MirrorCastApplication.getInstance().setCastClarity(castSharpness);
        // Casting to float first keeps bit / 21 from being integer-divided to 0; HD gives 14 / 21
        // * 25 ≈ 16.67, FHD gives 25.0, and LD gives about 3.57.
        MirrorSettingManager.getInstance().setCastBit((float) bit / 21 * 25);
        // Integer division: HD 14 / 7 = 2, FHD 21 / 7 = 3, LD 3 / 7 = 0; getCastSharpness reads
        // this level back.
        MirrorSettingManager.getInstance().setCastQuality(bit / 7);
    }

    public CastSharpness getCastSharpness() {
        // Quality levels 0 to 3 map back to LD, SD, HD and FHD; any other stored value returns
        // null.
        int clarity = MirrorSettingManager.getInstance().getCastQuality();
        switch (clarity) {
            case 0:
                return CastSharpness.LD;
            case 1:
                return CastSharpness.SD;
            case 2:
                return CastSharpness.HD;
            case 3:
                return CastSharpness.FHD;
        }
        return null;
    }

    public void setCastFps(int fps) {
        MirrorSettingManager.getInstance().setCastFps(fps);
    }

    public void setCastIFrame(int iFrame) {
        MirrorSettingManager.getInstance().setIFrame(iFrame);
    }

    public void setFpsControl(boolean enabled) {
        // The flag is stored as MirrorSettingManager's useNewDecode setting.
        MirrorSettingManager.getInstance().setUseNewDecode(enabled);
    }

    /**
     * setting画面比例设置
     * 设置投屏宽度
     *
     * @param castWidth 投屏宽度
     */
    public boolean setCastWidth(Resolution castWidth) {

        int width = 0;
        switch (castWidth) {
            case CAST_WIDTH_480:
                width = 480;
                break;
            case CAST_WIDTH_540:
                width = 540;
                break;
            case CAST_WIDTH_720:
                width = 720;
                break;
            case CAST_WIDTH_1080:
                width = 1080;
                break;
            case CAST_WIDTH_1440:
                width = 1440;
                break;
        }
        // Returns true on every path; no check against the device screen is made here.
        MirrorSettingManager.getInstance().setCastWidth(width);
        return true;
    }

    public Resolution getCastWidth() {
        // A stored width matching none of the cases returns null.
        int width = MirrorSettingManager.getInstance().getCastWidth();
        switch (width) {
            case 480:
                return Resolution.CAST_WIDTH_480;
            case 544:
                return Resolution.CAST_WIDTH_540;
            case 720:
                return Resolution.CAST_WIDTH_720;
            case 1080:
                return Resolution.CAST_WIDTH_1080;
            case 1440:
                return Resolution.CAST_WIDTH_1440;
        }
        return null;
    }

    public void setQuality(int quality) {
        // Presets: 0 gives LD at width 480, 1 gives HD at 1080, 2 gives FHD at 1440; other values
        // change no setting.
        switch (quality) {
            case 0:
                setCastWidth(Resolution.CAST_WIDTH_480);
                setCastSharpness(CastSharpness.LD);
                break;
            case 1:
                setCastSharpness(CastSharpness.HD);
                setCastWidth(Resolution.CAST_WIDTH_1080);
                break;
            case 2:
                setCastSharpness(CastSharpness.FHD);
                setCastWidth(Resolution.CAST_WIDTH_1440);
                break;
            default:
                break;
        }
        // refreshCast runs for every value, including the ones that changed nothing.
        refreshCast();
    }

    /**
     * 设置投屏模式
     *
     * @param castModel 投屏模式
     * @return 是否投屏设置成功：true/false
     */
    public boolean setCastModel(CastModel castModel) {
        // The enum is mapped to the numeric model 0, 1 or 2 that both HardwareCodecChecker and
        // MirrorSettingManager use.
        int model = 0;
        switch (castModel) {
            case SMOOTH_FIRST:
                model = 0;
                break;
            case QUALITY_FIRST:
                model = 1;
                break;
            case HIGH_QUALITY:
                model = 2;
                break;
        }
        // The model is stored only when a hardware encoder supports it; otherwise the previous
        // model stays and false is returned.
        if (HardwareCodecChecker.isHardwareEncoderSupported(model)) {
            MirrorSettingManager.getInstance().setCastModel(model);
            return true;
        }
        return false;
    }

    /**
     * 获取投屏模式
     *
     * @return 投屏模式：SMOOTH_FIRST/QUALITY_FIRST/HIGH_QUALITY
     */
    public CastModel getCastModel() {
        // Reverses setCastModel's mapping; an unknown stored number returns null.
        int model = MirrorSettingManager.getInstance().getCastModel();
        switch (model) {
            case 0:
                return CastModel.SMOOTH_FIRST;
            case 1:
                return CastModel.QUALITY_FIRST;
            case 2:
                return CastModel.HIGH_QUALITY;
            default:
                return null;
        }
    }

    /**
     * 手动设置设备名称
     *
     * @param deviceName 设置设备名称
     */
    public void setDeviceName(String deviceName) {
        // Updated in both places so that discovery replies advertise the new name as well as the
        // local application using it.
        MirrorCastApplication.getInstance().setDeviceName(deviceName);
        DeviceDiscoverSocketServer.getInstance().setDeviceName(deviceName);
    }

    /**
     * setting：音频开关
     * 打开或关闭音频（静音）
     *
     * @param enable true：打开，false：关闭音频（静音）
     */
    public void enableAudio(boolean enable) {
        // Without the audio licence the call is ignored, and not even the preference is saved.
        if (!canCastAudio)return;
        MirrorSettingManager.getInstance().setRecordAudioEnabled(enable);
        // The preference is saved either way, but the encoder is only started or stopped while at
        // least one audio client or signal-channel device is connected.
        if (MirrorAudioServlet.getClients().size() > 0 || SignalChannelManager.getInstance().getDevices().size() > 0) {
            if (enable) {
                // When a stopped encoder is restarted, the reset message goes to audio clients on
                // the pool thread while the encoder starts on the calling thread, with no ordering
                // between the two.
                if (AudioEncoderService.stopped) {
                    ThreadPoolManager.getCommonPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            MirrorAudioServlet.sendMessage("cmd-AudioReset-Resp:");
                        }
                    });
                    AudioEncoderService.startEncoder(MirrorCastApplication.getContext());
                }
            } else {
                if (!AudioEncoderService.stopped) {
                    AudioEncoderService.stopEncoder(MirrorCastApplication.getContext());
                }
            }
        }
    }


    /**
     * setting：一投多开关
     * 打开或关闭一投多
     *
     * @param multiCast true：打开，false：关闭一投多
     */
    public boolean setMultiCast(boolean multiCast) {
        WXCastLog.d("setMultiCast", " canMultiCast:" + canMultiCast + "multiCast :" + multiCast);
        // Returns false without touching the setting when the licence lacks this feature.
        if (!canMultiCast) return false;
        // The switch is kept in the draw-pen setting, which isMultiCast reads back.
        MirrorSettingManager.getInstance().setDrawPenEnabled(multiCast);
        return true;
    }

    /**
     * 刷新投屏
     */
    public void refreshCast() {
        // Uses the same disconnect notification as screenCastResume.
        ConnectionStateManager.getInstance().notifyDisconnected();
    }

    /**
     * setting：一投多开关状态
     * 获取一投多开关状态
     *
     * @return true：打开，false：关闭一投多
     */
    public boolean isMultiCast() {
        return MirrorSettingManager.getInstance().isDrawPenEnabled();
    }

    /**
     * setting：反向控制开关
     * 打开或关闭反控
     *
     * @param enable true：打开，false：关闭反控
     */
    public void enableControl(boolean enable) {
        // Ignored without the control licence; getControlServiceStatus reports the stored value.
        if (!canControl) return;
        MirrorSettingManager.getInstance().setControlServiceOpen(enable);
    }

    /**
     * setting：声音录制模式设置
     *
     * @param mode 声音录制模式
     */
    public void setAudioMode(int mode) {
        // Passed straight to AudioEncoderService's static audio source.
        AudioEncoderService.setAudioSource(mode);
    }

    /**
     * 设置设备类型
     *
     * @param deviceType 设备类型
     */
    public void setDeviceType(int deviceType) {
        MirrorCastApplication.getInstance().setDeviceType(deviceType);
    }

    /**
     * The list is lazily created and static; duplicates and null entries are accepted.
     */
    public void addRecordPermissionCallback(RecordPermissionCallback recordPermissionCallback) {
        if (recordPermissionCallbacks == null) {
            recordPermissionCallbacks = new ArrayList<>();
        }
        WXCastLog.d(TAG, "addRecordPermissionCallback");

        recordPermissionCallbacks.add(recordPermissionCallback);
    }

    public void removeRecordPermissionCallback(RecordPermissionCallback recordPermissionCallback) {
        // A null argument is ignored.
        if (recordPermissionCallback == null) return;
        if (recordPermissionCallbacks != null) {
            recordPermissionCallbacks.remove(recordPermissionCallback);
        }
        WXCastLog.d(TAG, "removeRecordPermissionCallback");
    }


    public void correctScreenSize() {
        MirrorCastApplication.getInstance().correctScreenSize();
    }



    /**
     * Returns the live shared list, not a copy, so callers see and change the same entries.
     */
    public List<RecordPermissionCallback> getRecordPermissionCallbacks() {
        if (recordPermissionCallbacks == null) {
            recordPermissionCallbacks = new ArrayList<>();
        }
        return recordPermissionCallbacks;
    }

    public void removeAllRecorPermissionCallback() {
        if (recordPermissionCallbacks != null) {
            recordPermissionCallbacks.clear();
        }
        WXCastLog.d(TAG, "removeAllRecorPermissionCallback");
    }

    public void discoverReceiver(int port, int portBack) {
        try {
            // Each server is created once and then reused, so the port arguments matter only while
            // the field is null; a value of 0 selects 4487, or 24486 for the second server.
            if (mMulticastServer == null) {
                if (port == 0)
                    port = 4487;
                mMulticastServer = new MulticastServer(MirrorCastApplication.getContext(), port);
            }
            // startBroadcast is called on every invocation, even when the server already exists.
            mMulticastServer.startBroadcast();

            if (mMulticastServerBack == null) {
                if (portBack == 0)
                    portBack = 24486;
                mMulticastServerBack = new MulticastServer(MirrorCastApplication.getContext(), portBack);
            }
            mMulticastServerBack.startBroadcast();
            // ActiveEvent(true) is posted only if both servers started without throwing;
            // exceptions are swallowed, so the caller gets no sign of failure.
            EventBus.getDefault().post(new ActiveEvent(true));
        } catch (Exception ignored) {
        }
    }

    /**
     * Null until discoverReceiver creates them and again after stopDiscoverReceiver.
     */
    private MulticastServer mMulticastServer;
    private MulticastServer mMulticastServerBack;


    /**
     * This overload only posts the event; it creates and starts no multicast server.
     */
    public void discoverReceiver() {
        EventBus.getDefault().post(new ActiveEvent(true));
    }

    /**
     * Nulling both fields lets a later discoverReceiver build new servers, possibly on different
     * ports.
     */
    public void stopDiscoverReceiver() {
        if (mMulticastServer != null) {
            mMulticastServer.stopBroadcast();
            mMulticastServer = null;
        }
        if (mMulticastServerBack != null) {
            mMulticastServerBack.stopBroadcast();
            mMulticastServerBack = null;
        }
        // ActiveEvent(false) is posted even when no server was running.
        EventBus.getDefault().post(new ActiveEvent(false));
    }

    /**
     * The list comes from SenderDeviceManager, which also holds the listeners managed by the next
     * three methods.
     */
    public List<DeviceBean> getDiscoveredDevices() {
        return SenderDeviceManager.getInstance().getDiscoveredDevices();
    }

    public void addOnDeviceListener(OnDeviceListener deviceListener) {
        SenderDeviceManager.getInstance().addDeviceListener(deviceListener);
    }

    public void removeDeviceListener(OnDeviceListener deviceListener) {
        SenderDeviceManager.getInstance().removeDeviceListener(deviceListener);
    }

    public void removeAllDeviceListener() {
        SenderDeviceManager.getInstance().removeAllDeviceListeners();
    }

    //------------------------------------------------------------一投多------------------------------------------------------------------
    public void startMirrorService(int port) {
        // Passing null keeps any CastServerCallback stored by an earlier call.
        startMirrorService(port, null);
    }

    public void startMirror(String ip, String mirrorMsg) {
        startMirror(ip, mirrorMsg, null);
    }

    public void stopMirror(String deciceIp) {
        if (!hasInit) return;
        WXCastLog.d(TAG, "结束投屏 ：" + deciceIp);
        // Mirror and audio sockets for the IP close on the pool thread, while the pull-server
        // connection and helper session stop on the calling thread without waiting for them.
        ThreadPoolManager.getCommonPool().execute(new Runnable() {
            @Override
            public void run() {
                MirrorSocketServlet.closeClientByIP(deciceIp);
                MirrorAudioServlet.closeClientByIP(deciceIp);
            }
        });
        PullReceiverServerLogic.getInstance().closeConnection3(deciceIp);
        MirrorHelper.getInstance().stopDeviceMirror(deciceIp, true);
    }

    public void startMirror(String deviceIp, String mirrorMsg, CastCallback castCallback) {
        if (!hasInit) return;
        if (!CastStatusNotifier.getInstance().isRegistered(mirrorStatusObserver)) {
            CastStatusNotifier.getInstance().registerObserver(mirrorStatusObserver);
        }
        // Whether discovery knows the IP decides between a discovered-device start and a direct IP
        // link.
        DeviceInfo deviceInfo = SenderDeviceManager.getInstance().getDevice(deviceIp);
        if (castCallback != null) {
            // The callback is stored before starting, so a result reported quickly still finds its
            // entry.
            castCallbackMap.put(deviceIp, castCallback);
        }
        if (deviceInfo != null) {
            // Receivers that support the new cast get a session on the port they advertised, with
            // no cast code.
            if (deviceInfo.isSupportNewCast()) {
                MirrorHelper.getInstance().startMirrorSessionWithoutCode(deviceIp, deviceInfo.getPort());
            } else {
                WXCastLog.d(TAG, "搜索连接");
                // Older receivers get a start-cast JSON that carries mirrorMsg over the channel
                // socket; a failed send is reported as MIRROR_FAIL for this IP, which fails the
                // stored callback.
                ThreadPoolManager.getCommonPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        MirrorSettingManager.getInstance().pptModeActive = true;
                        if (!ChannelSocketServlet.sendMessage(deviceIp, ChannelSocketServlet.getStartCastWithMsgJson(mirrorMsg))) {
                            CastStatusNotifier.getInstance().notifyDataChanged("MIRROR_FAIL", new StringPair(deviceIp, "send channel msg fail"));
                        }
                    }
                });
            }
        } else {
            WXCastLog.d(TAG, "ip直连");
            // Unknown receivers are reached by an IpLinkTask to ipLinkPort; startCameraCast builds
            // the same task with 1 instead of 0 as the last argument.
            final IpLinkTask linkTask = new IpLinkTask(deviceIp, ipLinkPort, 3000, mirrorMsg, 0);
            // linkSuccess does nothing, so the callback is resolved only by a later MIRROR_SUCCESS
            // or MIRROR_FAIL event for this IP.
            linkTask.setListener(new IpLinkTask.LinkCallback2() {
                @Override
                public void linkSuccess() {

                }

                @Override
                public void linkFail() {
                    CastStatusNotifier.getInstance().notifyDataChanged("MIRROR_FAIL", new StringPair(deviceIp, "ip Link Fail"));
                }
            });
            ThreadPoolManager.getCommonPool().execute(linkTask);
        }
    }


    public void sendCustomMsg(String ip, String msg) {
        if (!hasInit) return;
        // Sent on the short pool; the send result is ignored and no callback reports delivery.
        ThreadPoolManager.getShortPool().execute(new Runnable() {
            @Override
            public void run() {
                MirrorSettingManager.getInstance().pptModeActive = true;
                ChannelSocketServlet.sendMessage(ip, ChannelSocketServlet.getCustomMsgJson(msg));
            }
        });
    }

    public void registerCustomMsgCallback(CustomMsgCallback callback) {
        // Per-instance list, created on first use.
        if (customMsgCallbacks == null) {
            customMsgCallbacks = new ArrayList<>();
        }
        customMsgCallbacks.add(callback);
    }

    public void unRegisterCustomMsgCallback(CustomMsgCallback callback) {
        if (customMsgCallbacks != null) {
            customMsgCallbacks.remove(callback);
        }
    }

    public void setCastActionCallback(CastActionCallback callback) {
        MirrorCastApplication.getInstance().setCastActionCallback(callback);
    }

    public void setHeartBeat(long heartBeatTimeOut, long heartBeatTime) {
        // The timeout is the first argument and the interval the second.
        MirrorCastApplication.getInstance().setHeartBeatTimeOut(heartBeatTimeOut);
        MirrorCastApplication.getInstance().setHeartBeatTime(heartBeatTime);
    }

    /**
     * Resolves the one-shot CastCallbacks stored by mirrorCast and startMirror.
     */
    private final CastStatusNotifier.DataChangeListener mirrorStatusObserver = new CastStatusNotifier.DataChangeListener() {
        @Override
        public void onDataChanged(final String action, final StringPair pair) {
            // Posted to the main looper, so callbacks run there and the map lookups here happen on
            // the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    switch (action) {
                        case "MIRROR_SUCCESS":
                            // Each callback fires once and is removed; events for an IP with no
                            // entry are ignored.
                            if (castCallbackMap.containsKey(pair.getFirst())) {
                                castCallbackMap.get(pair.getFirst()).onSuccess();
                                castCallbackMap.remove(pair.getFirst());
                            }
                            break;
                        case "MIRROR_FAIL":
                            if (castCallbackMap.containsKey(pair.getFirst())) {
                                // The second element carries the failure text, such as "ip Link
                                // Fail" from a failed direct link.
                                castCallbackMap.get(pair.getFirst()).onFail(pair.getSecond());
                                castCallbackMap.remove(pair.getFirst());
                            }
                    }

                }
            });
        }
    };

    /**
     * Accessibility events are forwarded so AccessibilityManager can act on them.
     */
    public void screenCastPmsAutoClick(AccessibilityService service, AccessibilityEvent event) {
        AccessibilityManager.getInstance().onAccessibilityEvent(service, event);
    }


    public void registerControl(AccessibilityService service) {
        ControllerManager.getInstance().registerService(service);
    }

    public void unRegisterControl(AccessibilityService service) {
        ControllerManager.getInstance().unregisterService(service);
    }

    public int getControlServiceStatus() {
        // Maps the stored controller flag to 1 when open and 0 otherwise.
        if (MirrorSettingManager.getInstance().isControllerServiceOpen())
            return 1;
        else {
            return 0;
        }
    }

    public void setTableDevice(boolean tableDevice) {
        MirrorCastApplication.getInstance().setTableDevice(tableDevice);
    }

    public void screenCastPause() {
        // Pause forwards a connected notification and resume a disconnected one to
        // ConnectionStateManager.
        ConnectionStateManager.getInstance().notifyConnected();
    }

    public void screenCastResume() {
        ConnectionStateManager.getInstance().notifyDisconnected();
    }

    // 本地摄像头投屏
    public void startCameraCast(final String deviceIp) {
        if (!hasInit) return;
        // Requires both activation and the camera licence.
        if (!canCastCamera)return;
        // With an open channel socket, the camera-start JSON goes over it; otherwise a direct link
        // is made on the literal port 15432, which setIpLinkPort does not change.
        if (ChannelSocketServlet.getClients().containsKey(deviceIp) && ChannelSocketServlet.getClients().get(deviceIp).isOpen()) {
            WXCastLog.d(TAG, "搜索连接");
            ThreadPoolManager.getCommonPool().execute(new Runnable() {
                @Override
                public void run() {
                    MirrorSettingManager.getInstance().pptModeActive = true;
                    if (!ChannelSocketServlet.sendMessage(deviceIp, ChannelSocketServlet.getStartCameraCastJson())) {
                        // No callback is stored here, so this failure reaches a CastCallback only
                        // if one for the same IP is still pending in the map.
                        CastStatusNotifier.getInstance().notifyDataChanged("MIRROR_FAIL", new StringPair(deviceIp, "send channel msg fail"));
                    }
                }
            });
        } else {
            WXCastLog.d(TAG, "ip直连");
            final IpLinkTask linkTask = new IpLinkTask(deviceIp, 15432, 3000, "", 1);
            linkTask.setListener(new IpLinkTask.LinkCallback2() {
                @Override
                public void linkSuccess() {

                }

                @Override
                public void linkFail() {
                    CastStatusNotifier.getInstance().notifyDataChanged("MIRROR_FAIL", new StringPair(deviceIp, "ip Link Fail"));
                }
            });
            ThreadPoolManager.getCommonPool().execute(linkTask);
        }
    }

    public void stopCameraCast(final String deviceIp) {
        if (!hasInit) return;
        ThreadPoolManager.getCommonPool().execute(new Runnable() {
            @Override
            public void run() {
                // Only the camera socket for the IP is closed, on the common pool.
                CameraSocketServlet.closeClientByIP(deviceIp);
            }
        });
    }

    public void setRemoteSetQualityEnable(boolean enable) {
        MirrorHelper.getInstance().setSupportsFeatures(enable);
        // The discovery server advertises the feature as 1 when enabled and 0 when disabled.
        DeviceDiscoverSocketServer.getInstance().setFeatures(enable ? 1 : 0);
    }

    public String getCastCode(boolean isHalf) {
        // An empty string is returned when the device has no IP address.
        if (TextUtils.isEmpty(NetWorkUtil.getIpAddress(MirrorCastApplication.getContext()))) {
            return "";
        }

        // The code from ip2code is upper-cased and trimmed before padding.
        String castCode = wxprotocol.ip2code(6, NetWorkUtil.getIpAddress(MirrorCastApplication.getContext()), isHalf).toUpperCase().trim();

        // 不足6位时在前面补0
        int padding = 6 - castCode.length();
        // Example: "A3F" gives a padding of 3 and becomes "000A3F"; codes of six or more
        // characters are left unchanged, because padding is then 0 or negative.
        for (int i = 0; i < padding; i++) {
            castCode = "0" + castCode;
        }
        // The code is stored as appTag and handed to the pull server, so both hold the value
        // returned.
        MirrorCastApplication.appTag = castCode;
        PullReceiverServerLogic.getInstance().setCastCode3(castCode);
        return MirrorCastApplication.appTag;
    }

    public List<CustomMsgCallback> getCustomMsgCallbacks() {
        // May return null if no callback was ever registered.
        return customMsgCallbacks;
    }

    public boolean isCasting() {
        return isCasting;
    }


    public void setIpLinkPort(int ipLinkPort) {
        // Affects only startMirror's direct link for receivers that discovery has not found.
        this.ipLinkPort = ipLinkPort;
    }

    private final WebStatusManager.WebStatusObserver<Object> mWebStatusObserver = new WebStatusManager.WebStatusObserver<Object>() {
        @Override
        public void onDataChanged(final String msgName, final Object info) {
            // The payload type decides the role: at most one of the three socket variables is
            // non-null for a given event.
            ChannelSocketServlet.ChannelSocket channelSocket = null;
            if (info instanceof ChannelSocketServlet.ChannelSocket)
                channelSocket = (ChannelSocketServlet.ChannelSocket) info;
            MirrorSocketServlet.MirrorClient mirrorSocket = null;
            if (info instanceof MirrorSocketServlet.MirrorClient)
                mirrorSocket = (MirrorSocketServlet.MirrorClient) info;
            CameraSocketServlet.CameraSocket cameraSocket = null;
            if (info instanceof CameraSocketServlet.CameraSocket)
                cameraSocket = (CameraSocketServlet.CameraSocket) info;
            final MirrorSocketServlet.MirrorClient finalMirrorSocket = mirrorSocket;
            final CameraSocketServlet.CameraSocket finalCameraSocket = cameraSocket;
            // Posted to the main looper, so the server callbacks and isCasting changes happen on
            // the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    switch (msgName) {
                        case "SERVER_STARTED":
                            WXCastLog.d(TAG, "WebStatus SERVER_STARTED");
                            if (castServerCallback != null)
                                castServerCallback.onServerOpen();
                            break;
                        case "SERVER_ERROR":
                            WXCastLog.d(TAG, "WebStatus SERVER_ERROR");
                            if (castServerCallback != null) {
                                // Non-exception payloads are wrapped in an Exception built from
                                // their text, so onServerError always receives an Exception.
                                if (info instanceof Exception)
                                    castServerCallback.onServerError((Exception) info);
                                else
                                    castServerCallback.onServerError(new Exception(info.toString()));
                            }
                            break;
                        case "SERVER_STOP":
                            WXCastLog.d(TAG, "WebStatus SERVER_STOP");
                            if (castServerCallback != null)
                                castServerCallback.onServerClose();
                            break;
                        case "DEVICE_CONNECT":
                            isCasting = true;
                            WXCastLog.d(TAG, "WebStatus DEVICE_CONNECT");
                            // A connect event produces a DeviceInfo only for mirror or camera
                            // sockets; other payloads just set isCasting.
                            if (finalMirrorSocket != null) {
                                DeviceInfo d = new DeviceInfo();
                                d.setName(finalMirrorSocket.deviceName);
                                d.setIp(finalMirrorSocket.getIp());
                                d.setDeviceType(finalMirrorSocket.deviceType);
                                WXCastLog.d(TAG, "DEVICE_CONNECT finalMirrorSocket != null");
                                SenderDeviceManager.getInstance().notifyDeviceConnect(d);
                            }
                            if (finalCameraSocket != null) {
                                DeviceInfo d = new DeviceInfo();
                                d.setName(finalCameraSocket.deviceName);
                                d.setIp(finalCameraSocket.getClientIp());
                                d.setDeviceType(finalCameraSocket.deviceType);
                                SenderDeviceManager.getInstance().notifyDeviceConnect(d);
                            }

                            break;

                        case "DEVICE_DISCONNECT":
                            WXCastLog.d(TAG, "WebStatus DEVICE_DISCONNECT");
                            if (finalMirrorSocket != null) {
                                WXCastLog.d(TAG, "DEVICE_DISCONNECT finalMirrorSocket != null");
                                int code = finalMirrorSocket.closeCode;
                                DeviceInfo d = new DeviceInfo();
                                d.setName(finalMirrorSocket.deviceName);
                                d.setIp(finalMirrorSocket.getIp());
                                d.setDeviceType(finalMirrorSocket.deviceType);
                                // A timeout is checked first and reports 1, even if closeCode is
                                // 1000; otherwise 1000 reports 0 and any other code, such as 1006,
                                // reports -1.
                                if (finalMirrorSocket.timedOut) {
                                    SenderDeviceManager.getInstance().notifyDeviceDisconnect(d, 1);
                                } else {
                                    // 1000 为正常关闭
                                    if (code == 1000) {
                                        SenderDeviceManager.getInstance().notifyDeviceDisconnect(d, 0);
                                    } else {
                                        SenderDeviceManager.getInstance().notifyDeviceDisconnect(d, -1);
                                    }
                                }
                            }
                            if (finalCameraSocket != null) {
                                DeviceInfo d = new DeviceInfo();
                                d.setName(finalCameraSocket.deviceName);
                                d.setIp(finalCameraSocket.getClientIp());
                                d.setDeviceType(finalCameraSocket.deviceType);
                                // Camera disconnects always report 0, with no timeout or
                                // close-code check.
                                SenderDeviceManager.getInstance().notifyDeviceDisconnect(d, 0);
                            }
                            break;

                        case "ALL_DEVICE_DISCONNECT":
                            // isCasting is cleared and SenderDeviceManager's device list is
                            // emptied.
                            isCasting = false;
                            WXCastLog.d(TAG, "notify ALL_DEVICE_DISCONNECT ");
                            SenderDeviceManager.getInstance().clearDevices();
                            break;

                    }
                }
            });
        }
    };
}
