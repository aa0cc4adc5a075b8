/*
 * Coordinates the sending side of mirroring: it advertises this device as JSON, links to a
 * receiver by IP, opens the signalling, mirror and audio channels, asks for screen-capture
 * permission, and starts or stops the audio encoder as connections come and go. linkDeviceByIp
 * performs the discovery handshake and then startMirrorSession, which opens the signalling channel
 * that carries the cast code. startMirrorToDevice opens the mirror channel, whose
 * MirrorLinkCallback later calls requestMediaProjection, and the audio channel, whose connection
 * triggers startAudioEncoder. The static volatile flags projectionPending and projectionGranted
 * are shared by all callers, so concurrent links wait on a single permission request; stopMirror
 * resets them. Teardown posts its work to the common thread pool.
 */
package com.pelnemex.mirrorcast.helper;

import android.Manifest;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.pelnemex.mirrorcast.DeviceModel;
import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.mirrorcast.api.MirrorCastSender;
import com.pelnemex.mirrorcast.api.callback.RecordPermissionCallback;
import com.pelnemex.mirrorcast.manager.ConnectionStateManager;
import com.pelnemex.mirrorcast.manager.MirrorSettingManager;
import com.pelnemex.mirrorcast.manager.SecondarySignalChannelManager;
import com.pelnemex.mirrorcast.manager.SenderDeviceManager;
import com.pelnemex.mirrorcast.manager.SignalChannelManager;
import com.pelnemex.mirrorcast.manager.SignalChannelManager2;
import com.pelnemex.mirrorcast.screencast.bean.DeviceInfo;
import com.pelnemex.mirrorcast.screencast.bean.StringPair;
import com.pelnemex.mirrorcast.screencast.client.AudioChannelSocketClient;
import com.pelnemex.mirrorcast.screencast.client.SignalSocketClient;
import com.pelnemex.mirrorcast.screencast.mgr.CastStatusNotifier;
import com.pelnemex.mirrorcast.screencast.mgr.ThreadPoolManager;
import com.pelnemex.mirrorcast.screencast.servlet.MirrorSocketServlet;
import com.pelnemex.mirrorcast.service.AudioEncoderService;
import com.pelnemex.mirrorcast.service.CastScreenService;
import com.pelnemex.mirrorcast.ui.MpHostActivity;
import com.pelnemex.wxcastcommonlib.discover.DeviceDiscoverSocketClient;
import com.pelnemex.wxcastcommonlib.discover.LinkCallback;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;
import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * 镜像操作助手
 */
public class MirrorHelper {

    private final String logTag = MirrorHelper.class.getSimpleName();

    /**
     * When true, getDeviceJson adds FEATURES = 1 to the advertised JSON; it is set through
     * setSupportsFeatures.
     */
    public boolean supportsFeatures = false;

    /**
     * Set when the user grants capture, and cleared only by a denial, an unsupported result or
     * stopMirror. While it is true, later requestMediaProjection calls skip the system dialog and
     * report a grant with a null Intent.
     */
    public static volatile boolean projectionGranted = false;
    /**
     * True from the start of a request through MpHostActivity until its callback; other callers
     * poll it in 100 ms steps.
     */
    public static volatile boolean projectionPending = false;

    /**
     * Builds this device's advertisement: IP, a fixed PORT of 25333, name, VERSION 1, device type
     * and screen size, all read from MirrorCastApplication. Returns the empty string if any put
     * throws JSONException. linkDeviceByIp sends this string as the discovery payload.
     */
    public String getDeviceJson() {
        JSONObject deviceJson = new JSONObject();
        try {
            deviceJson.put("IP", NetWorkUtil.getIpAddress());
            deviceJson.put("PORT", 25333);
            deviceJson.put("NAME", MirrorCastApplication.getInstance().getDeviceName());
            deviceJson.put("VERSION", 1);
            deviceJson.put("DEVICETYPE", MirrorCastApplication.getInstance().getDeviceType());
            deviceJson.put("WIDTH", MirrorCastApplication.screenW);
            deviceJson.put("HEIGHT", MirrorCastApplication.screenH);
            if (supportsFeatures) {
                deviceJson.put("FEATURES", 1);
            }
            WXCastLog.d(logTag, "getMyDeviceJson: " + deviceJson.toString());
            return deviceJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Opens two channels to an already discovered device: the mirror channel through
     * SecondarySignalChannelManager, whose MirrorLinkCallback drives permission and casting, and
     * the audio channel through SignalChannelManager. The device must already be registered in
     * SenderDeviceManager under deviceId, because its name and port are read directly.
     */
    public void startMirrorToDevice(String deviceId) {
        DeviceModel deviceModel = new DeviceModel();
        final DeviceInfo deviceInfo = SenderDeviceManager.getInstance().getDevice(deviceId);
        deviceModel.setId(deviceId);
        deviceModel.setIp(deviceId);
        deviceModel.setName(deviceInfo.getName());
        deviceModel.setPort(deviceInfo.getPort());

        SecondarySignalChannelManager.getInstance().addDevice(deviceModel, new MirrorLinkCallback(this, deviceId, deviceInfo));
        SignalChannelManager.getInstance().addDevice(deviceModel, new AudioChannelSocketClient.AudioConnectionListener() {


            @Override
            public void onDisconnected() {
                // Stops the encoder only when no servlet client and no audio channel remain, so
                // one disconnect does not cut audio for the others.
                if (MirrorSocketServlet.getClients().size() + SignalChannelManager.getInstance().getDevices().size() == 0) {
                    AudioEncoderService.stopEncoder(MirrorCastApplication.getContext());
                }
            }

            @Override
            public void onConnectFailed() {

            }

            @Override
            public void onConnected(AudioChannelSocketClient client) {
                // Each audio connection runs startAudioEncoder again, which restarts the encoder
                // when more than one client shares it and may block this callback thread until a
                // projection exists.
                MirrorHelper.this.startAudioEncoder();
            }
        });
    }

    /**
     * Starts the audio encoder when at least one consumer exists (servlet clients, pull-cast
     * devices counted by PullReceiverServerLogic, or audio channels), RECORD_AUDIO is not
     * PERMISSION_DENIED (-1), and recording is enabled in settings. It blocks the caller in two
     * places. First, unless exactly one servlet client or audio channel exists, it stops the
     * encoder and polls every 100 ms until AudioEncoderService.stopped is set. Then it polls until
     * AudioEncoderService.mediaProjection is non-null before starting.
     */
    public void startAudioEncoder() {
        if (MirrorSocketServlet.getClients().size() + PullReceiverServerLogic.getInstance().getCastDeviceCount() + SignalChannelManager.getInstance().getDevices().size() > 0 && ContextCompat.checkSelfPermission(MirrorCastApplication.getContext(), Manifest.permission.RECORD_AUDIO) != -1) {
            if (!MirrorSettingManager.getInstance().isRecordAudioEnabled()) {//录制权限
                return;
            }

            // Example: one audio channel and no servlet clients gives 1, so the running encoder is
            // kept. Two channels give 2, so the encoder is stopped and started again. Pull-cast
            // devices are not in this sum, so a sum of 0 with only pull devices also takes the
            // restart branch.
            if (MirrorSocketServlet.getClients().size() + SignalChannelManager.getInstance().getDevices().size() == 1) {
                // 只有一个连接时不重启音频服务
            } else {
                WXCastLog.d(logTag, "启动音频服务！");
                AudioEncoderService.stopEncoder(MirrorCastApplication.getContext());
                while (!AudioEncoderService.stopped) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            //等待mediaProjection就绪
            while (AudioEncoderService.mediaProjection == null) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            AudioEncoderService.startEncoder(MirrorCastApplication.getContext());
            WXCastLog.d(logTag, "启动音频服务完成！");
        }
    }

    /**
     * Performs the discovery handshake with a receiver at ip on port 25555, sending getDeviceJson.
     * On a reply it records the receiver's details in SenderDeviceManager and continues with
     * startMirrorSession, using code and the port the receiver returned. A link failure only
     * reports MIRROR_FAIL with "IP Link Fail".
     */
    public void linkDeviceByIp(String code, String ip) {
        final String codeF = code;
        final String ipF = ip;

        DeviceDiscoverSocketClient ipLinkSocket = new DeviceDiscoverSocketClient(ip, 25555, getDeviceJson());
        ipLinkSocket.setLinkCallback(new LinkCallback() {
            @Override
            public void linkSuccess(String msg) {
                WXCastLog.d(logTag, "linkSuccess: " + msg);
                DeviceInfo deviceInfo = new DeviceInfo();
                try {
                    JSONObject jsonObjRecv = new JSONObject(msg);
                    deviceInfo.setIp(ipF);
                    deviceInfo.setPort(jsonObjRecv.getInt("PORT"));
                    deviceInfo.setName(jsonObjRecv.getString("NAME"));
                    deviceInfo.setDeviceType(jsonObjRecv.getInt("DEVICETYPE"));
                    deviceInfo.setVersion(jsonObjRecv.getInt("VERSION"));
                    // WIDTH and HEIGHT are optional and are applied only when both are present;
                    // otherwise the size fields are left unset.
                    if (jsonObjRecv.has("HEIGHT") && jsonObjRecv.has("WIDTH")) {
                        deviceInfo.setHeight(jsonObjRecv.getInt("HEIGHT"));
                        deviceInfo.setWidth(jsonObjRecv.getInt("WIDTH"));
                    }
                    deviceInfo.setSupportNewCast(true);
                    if (jsonObjRecv.has("FEATURES")) {
                        deviceInfo.setFeatures(jsonObjRecv.getInt("FEATURES"));
                    }
                    // Discover type 1 is set here for devices linked by IP; MirrorLinkCallback and
                    // PullReceiverServerLogic remove a device from SenderDeviceManager on
                    // disconnect only when it has this type.
                    deviceInfo.setDiscoverType(1);

                    SenderDeviceManager.getInstance().addDevice(deviceInfo);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The session uses the port from the receiver's reply, not the discovery port
                // 25555.
                startMirrorSession(ipF, codeF, deviceInfo.getPort());
            }

            @Override
            public void linkFail(Exception e) {
                CastStatusNotifier.getInstance().notifyDataChanged("MIRROR_FAIL", new StringPair(ipF, "IP Link Fail"));
            }
        });
        ipLinkSocket.start();

    }

    /**
     * Obtains capture permission once and shares it across concurrent links. If a request is
     * pending or already granted, the caller blocks until it settles. A grant is then reported
     * after a further 500 ms with resultCode 0 and a null Intent, followed by a
     * ConnectionStateManager disconnect notice; otherwise onPermissionFail is called. When neither
     * flag is set, it marks the request pending, notifies every RecordPermissionCallback of the
     * start, and asks MpHostActivity for the system dialog. The dialog's result updates both flags
     * before the listener is called.
     */
    public void requestMediaProjection(final MediaProjectionCallback listener) {
        if (projectionPending || projectionGranted) {
            while (projectionPending) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (projectionGranted) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (listener != null) {
                    listener.onPermissionGranted(0, null);
                }

                ConnectionStateManager.getInstance().notifyDisconnected();
            } else {
                WXCastLog.e(logTag, "get MediaProjection Fail");
                if (listener != null) {
                    listener.onPermissionFail();
                }
            }
            return;
        }

        // Set before the activity is launched, so a second caller that arrives meanwhile waits
        // instead of opening another dialog.
        projectionPending = true;
        for (RecordPermissionCallback cb : MirrorCastSender.getInstance().getRecordPermissionCallbacks()){
            cb.onPermissionStart();
        }

        MpHostActivity.requestProjection(MirrorCastApplication.getContext(), new MpHostActivity.ProjectionCallback() {
            @Override
            public void onPermissionDenied() {
                projectionGranted = false;
                projectionPending = false;
                if (listener != null) {
                    listener.onPermissionFail();
                }
            }

            @Override
            public void onPermissionGranted(int resultCode, Intent data) {
                projectionGranted = true;
                projectionPending = false;

                WXCastLog.d(logTag, "getMediaProjection Success");
                if (listener != null) {
                    listener.onPermissionGranted(resultCode, data);
                }
            }

            @Override
            public void onNotSupported() {
                projectionGranted = false;
                projectionPending = false;
                if (listener != null) {
                    listener.onProjectionUnsupported();
                }
            }
        });
    }

    /**
     * Opens or reuses the signalling channel for ip. If a channel already exists, only a fresh
     * code message is sent on it. Otherwise a new channel is added with the code as its extra, and
     * the code message goes out once it connects. A disconnect removes the discovered device and
     * closes the channel, and MIRROR_FAIL is reported only for reason 1003. The device must
     * already be registered in SenderDeviceManager under ip.
     */
    public void startMirrorSession(String ip, String code, int port) {
        if (SignalChannelManager2.getInstance().containsDevice(ip)) {
            SignalChannelManager2.getInstance().sendMessage(ip, ProtocolMessages.buildCodeMessage(code));
            return;
        }

        final String ipF = ip;
        final String codeF = code;
        final DeviceInfo deviceInfo = SenderDeviceManager.getInstance().getDevice(ip);
        DeviceModel deviceModel = new DeviceModel();
        deviceModel.setId(ip);
        deviceModel.setIp(ip);
        deviceModel.setName(deviceInfo.getName());
        deviceModel.setPort(port);
        deviceModel.setExtra(code);

        SignalChannelManager2.getInstance().addDevice(deviceModel, new SignalSocketClient.SignalListener() {
            @Override
            public void onConnected(SignalSocketClient client) {
                String data = ProtocolMessages.buildCodeMessage(codeF);
                client.sendMessage(data);
            }

            @Override
            public void onConnectFailed() {
                CastStatusNotifier.getInstance().notifyDataChanged("MIRROR_FAIL", new StringPair(ipF, "msg webSocket Link Fail"));
            }

            @Override
            public void onDisconnected(int reason, String msg) {
                SenderDeviceManager.getInstance().removeDiscoveredDevice(deviceInfo);
                SignalChannelManager2.getInstance().closeDevice(ipF);
                if (reason == 1003) {//code错误
                    CastStatusNotifier.getInstance().notifyDataChanged("MIRROR_FAIL", new StringPair(ipF, "mirror code error"));
                }
            }
        });
    }

    /**
     * Stops the cast service, releases the projection and clears both flags, so the next
     * requestMediaProjection opens the system dialog again.
     */
    public void stopMirror() {
        CastScreenService.stopCastService();
        CastScreenService.releaseProjection();
        projectionGranted = false;
        projectionPending = false;
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialisation makes that creation thread-safe.
     */
    private static class MirrorHelperHolder {
        public static final MirrorHelper instance = new MirrorHelper();
    }

    /**
     * Outcome of requestMediaProjection; onPermissionGranted may receive resultCode 0 and a null
     * Intent when an earlier grant is reused.
     */
    public interface MediaProjectionCallback {
        void onPermissionGranted(int resultCode, Intent data);

        void onPermissionFail();

        void onProjectionUnsupported();
    }

    public static MirrorHelper getInstance() {
        return MirrorHelperHolder.instance;
    }

    ////////////////////////////////////////////////////////////////

    public void setSupportsFeatures(boolean supportsFeatures) {
        this.supportsFeatures = supportsFeatures;
    }

    /**
     * Same as startMirrorSession with an empty code, for which buildCodeMessage leaves out the
     * Data object.
     */
    public void startMirrorSessionWithoutCode(String ip, int port) {
        startMirrorSession(ip, "", port);
    }

    /**
     * On a pool thread, sends an Action 107 message with an empty Msg on every signalling channel.
     * It then closes all mirror, audio and signalling channels, in that order.
     */
    public void stopAllMirrors() {
        ThreadPoolManager.getCommonPool().execute(new Runnable() {
            @Override
            public void run() {
                // 断开通道
                Iterator<Map.Entry<String, SignalSocketClient>> iterator = SignalChannelManager2.getInstance().getDevices().entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, SignalSocketClient> next = iterator.next();
                    String id = next.getKey();
                    SignalSocketClient signalClient = SignalChannelManager2.getInstance().getDevices().get(id);
                    signalClient.sendMessage(ProtocolMessages.buildMessage(""));
                }
                SecondarySignalChannelManager.getInstance().closeAllDevices();//镜像连接
                SignalChannelManager.getInstance().closeAllDevices();//音频连接
                SignalChannelManager2.getInstance().closeAllDevices();//信令连接
            }
        });
    }

    /**
     * On a pool thread, removes one device's mirror, audio and signalling channels. When isNotify
     * is true and a signalling channel exists, the Action 107 message is sent on it first.
     */
    public void stopDeviceMirror(final String deviceId, final boolean isNotify) {
        ThreadPoolManager.getCommonPool().execute(new Runnable() {
            @Override
            public void run() {
                if (SignalChannelManager2.getInstance().getDevices().get(deviceId) != null) {
                    SignalSocketClient signalClient = SignalChannelManager2.getInstance().getDevices().get(deviceId);
                    if (isNotify) {
                        signalClient.sendMessage(ProtocolMessages.buildMessage(""));
                    }
                }
                SecondarySignalChannelManager.getInstance().removeDevice(deviceId);//镜像连接
                SignalChannelManager.getInstance().removeDevice(deviceId);//音频连接
                SignalChannelManager2.getInstance().closeDevice(deviceId);//信令连接
            }
        });
    }
}
