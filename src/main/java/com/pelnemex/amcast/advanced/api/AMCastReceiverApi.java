/*
 * Entry point of the cast receiver. init hands the application to ReceiverApi. startService starts
 * the receiver and installs callbacks that route each sender, keyed by IP, to its parts: video to
 * a MirrorDisplayManager layout, audio to an AudioDecoderManager decoder, and, when source data is
 * enabled and mirroring is set, raw data to the AMCastCallback. Device up and down events from
 * DataChangeNotifier are posted to the main thread and passed to every registered DeviceCallback.
 * initPlayer attaches the Activity that video setup waits for. The remaining methods wrap device
 * code, discovery naming, password and display settings around other managers.
 */
package com.pelnemex.amcast.advanced.api;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.pelnemex.amcast.advanced.api.callback.AMCastCallback;
import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.mirrorcast.api.callback.CustomMsgCallback;
import com.pelnemex.amcast.advanced.api.callback.DeviceCallback;
import com.pelnemex.amcast.advanced.api.callback.DisplayCallback;
import com.pelnemex.amcast.advanced.receiver.AirplayDisplayManager;
import com.pelnemex.amcast.advanced.receiver.AudioDecoderManager;
import com.pelnemex.amcast.advanced.receiver.H264DecoderManager;
import com.pelnemex.amcast.advanced.receiver.MirrorDisplayManager;
import com.pelnemex.amcast.advanced.receiver.bean.DeviceInfo;
import com.pelnemex.amcastreceiver.MirrorCastApplication2;
import com.pelnemex.amcastreceiver.api.ReceiverApi;
import com.pelnemex.amcastreceiver.api.callback.ClientCallback;
import com.pelnemex.amcastreceiver.api.callback.InitCallback;
import com.pelnemex.amcastreceiver.api.callback.MirrorCallback;
import com.pelnemex.amcastreceiver.client.ChannelSocketClient;
import com.pelnemex.amcastreceiver.manager.AMCastDeviceManager;
import com.pelnemex.amcastreceiver.manager.DataChangeNotifier;
import com.pelnemex.amcastreceiver.manager.MirrorServletManager;
import com.pelnemex.amcastreceiver.manager.MirrorSettingManager;
import com.pelnemex.amcastreceiver.manager.SignalChannelManager;
import com.pelnemex.amcastreceiver.manager.ThreadPoolManager;
import com.pelnemex.amcastreceiver.model.AndroidDeviceModel;
import com.pelnemex.amcastreceiver.helper.PullMirrorHelper;
import com.pelnemex.amcastreceiver.logic.PullReceiverServerLogic;
import com.pelnemex.decoder.callback.AirplayDecoderCallback;
import com.pelnemex.wxcastcommonlib.discover.DeviceDiscoverSocketServer;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;
import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil;
import com.pelnemex.wxnative.wxprotocol;
import com.melvovan.wxcastprotocol.SupportExMonitorUtils;
import com.melvovan.wxcastprotocol.DiscoverManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AMCastReceiverApi {
    private static volatile AMCastReceiverApi instance;
    int port = 25332;



    private AMCastCallback castCallback;

    private boolean audioEnabled = true;

    private boolean videoEnabled = true;

    /**
     * With H264, raw frames go to the cast callback as received; any other codec routes them
     * through H264DecoderManager instead.
     */
    private MirrorCodec codec = MirrorCodec.H264;

    private ShowMode showMode = ShowMode.SHOW_FIRST;
    private static Application application;
    /**
     * Raw video and audio reach castCallback or the decoder manager only when this flag and
     * ReceiverApi.isSourceDataEnabled() are both true.
     */
    private boolean mirroring = false;



    private AMCastReceiverApi() {
    }


    /**
     * Static and created on first addDeviceListener; playerListener iterates it on the main
     * thread.
     */
    private static List<DeviceCallback> deviceListeners;

    /**
     * Set by setMode; onRenderError switches to soft decoding only when the mode is 0.
     */
    private int mode;

    /**
     * Shared by onSessionSizeChanged and onAudioReceived, so audio packets wait while a video
     * layout is being rebuilt, including the time spent in waitActivityInit.
     */
    final Object lock = new Object();

    /**
     * Polls every 100 ms until an Activity is attached or the three managers count no senders.
     * There is no timeout, and an interrupt is printed and the loop keeps going, so the calling
     * thread can stay blocked until initPlayer runs.
     */
    private void waitActivityInit() {

        while (AirplayDisplayManager.getInstance().getActivity() == null
                && ( PullReceiverServerLogic.getInstance().getCastDeviceCount() + MirrorServletManager.getInstance().getServletCount() + AMCastDeviceManager.getInstance().getClients().size()) > 0) {
            Log.d("AMCastReceiverAdvanced", "waitActivityInit: " + (AirplayDisplayManager.getInstance().getActivity() == null));
            Log.d("AMCastReceiverAdvanced", "waitActivityInit: " + (PullReceiverServerLogic.getInstance().getCastDeviceCount() + AMCastDeviceManager.getInstance().getClients().size()));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Double-checked locking: the volatile field makes the instance built inside the class lock
     * visible to threads that skip the lock.
     */
    public static AMCastReceiverApi getInstance() {
        if (instance == null) {
            synchronized (AMCastReceiverApi.class) {
                if (instance == null) {
                    instance = new AMCastReceiverApi();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps the application in a static field and passes every argument unchanged to
     * ReceiverApi.init, which reports through initCallback.
     */
    public static void init(Application application, String resolution, String server_url, String code_url, InitCallback initCallback) {
        AMCastReceiverApi.application = application;
        ReceiverApi.init(application,resolution,server_url,code_url,initCallback);
    }

    /**
     * Records the state for the device in the pull-receiver logic first, then sends the start-cast
     * request carrying the same state.
     */
    public void updateDeviceState(String deviceId, int state) {
        PullReceiverServerLogic.getInstance().setQuality2(deviceId, state);
        PullMirrorHelper.getInstance().sendStartCastRequest(deviceId,state);
    }

    /**
     * Mode 2 turns soft decoding on and any other value turns it off. Mode 0 also lets a later
     * render error switch soft decoding on.
     */
    public void setMode(int mode) {
        this.mode = mode;
        if (mode == 2) {
            MirrorSettingManager.getInstance().setSoftDecode(true);
        } else {
            MirrorSettingManager.getInstance().setSoftDecode(false);

        }
    }


    /**
     * Registers playerListener, then starts the receiver: sm and textureId both 0 select the plain
     * start, and any other pair selects the start with parameters. Only then are the mirror and
     * client callbacks installed.
     */
    public void startService(int sm, int textureId, int appCode, AMCastCallback callback) {
        WXCastLog.d("AMCastReceiverAdvanced", "startAMCastService ");
        this.castCallback = callback;

        DataChangeNotifier.getInstance().addListener(playerListener);
        if (sm == 0 && textureId == 0) {
            ReceiverApi.getInstance().startService(appCode);
        } else {
            ReceiverApi.getInstance().startServiceWithParams(sm, textureId, appCode);

        }
        ReceiverApi.getInstance().setMirrorCallback(new MirrorCallback() {
            @Override
            public void onSessionStart(String ip) {
                if (castCallback != null) {
                    WXCastLog.d("AMCastReceiverAdvanced", "mAMCastCallback != null onCastStart" + ip);

                    castCallback.onCastStart(ip);
                }
            }

            @Override
            public void onSessionData(byte[] data, String ip) {
                // Frames are cloned before they leave, so the copy's receiver and the display
                // layout below never share one array. With a non-H264 codec they are queued for
                // decoding, but still only when castCallback is set.
                if(ReceiverApi.isSourceDataEnabled()&&mirroring){
                    if (codec == MirrorCodec.H264) {
                        if(castCallback != null){
                            castCallback.onVideoDataReceive(data.clone(), ip);
                        }
                    } else {
                        if(castCallback != null) {
                            H264DecoderManager.getInstance().feedData(ip, data.clone());
                        }
                    }
                }
                // Video for an IP that has no layout is dropped; layouts are created in
                // onSessionSizeChanged.
                if (videoEnabled) {
                    if(MirrorDisplayManager.getInstance().getLayouts().containsKey(ip)) {
                        MirrorDisplayManager.getInstance().getLayouts().get(ip).putVideoData(data, data.length);
                    }
                }
            }

            @Override
            public void onSessionStop(String ip) {
                if (castCallback != null) {
                    WXCastLog.d("AMCastReceiverAdvanced", "mAMCastCallback != null onAuth" + ip);

                    castCallback.onCastStop(ip);
                }
            }

            @Override
            public void onSessionError(String ip, int code, String msg) {
                // On an error the decoder is released first, then the callback hears the code, and
                // the layout is removed last with the code and message.
                H264DecoderManager.getInstance().release3(ip);
                if (castCallback != null) {
                    castCallback.onCastError(ip, code);
                }
                MirrorDisplayManager.getInstance().removeDevice(ip,code, msg);

            }


            @Override
            public void onSessionSizeChanged(String ip, int sw, int sh) {
                // Rebuilds the display for a sender whose video size is new or changed. It
                // releases any old video, waits for the Activity, then adds a new layout or
                // re-prepares the existing one, and starts video with a decoder callback.
                synchronized (lock) {
                    if (videoEnabled) {
                        if (MirrorDisplayManager.getInstance().getLayouts().containsKey(ip)) {
                            WXCastLog.d("AMCastReceiverAdvanced", "contains ip  " + ip + " videoQuit");

                            MirrorDisplayManager.getInstance().getLayouts().get(ip).releaseVideo();
                        }
                        WXCastLog.d("AMCastReceiverAdvanced", "waitActivityInit ");

                        // Blocks until an Activity exists or no senders remain. The count check
                        // below then returns from the whole method if every sender has left, which
                        // also skips onVideoInit.
                        waitActivityInit();
                        if (PullReceiverServerLogic.getInstance().getCastDeviceCount() + com.pelnemex.amcastreceiver.manager.MirrorDisplayManager.getInstance().getDeviceCount() + SignalChannelManager.getInstance().getClients().size() + MirrorServletManager.getInstance().getServletCount()==0){
                            return;
                        }
                        if (!MirrorDisplayManager.getInstance().getLayouts().containsKey(ip)) {
                            WXCastLog.d("AMCastReceiverAdvanced", "not containsKey " + ip);

                            MirrorDisplayManager.getInstance().addDevice(ip,sw,sh);
                        } else {
                            WXCastLog.d("AMCastReceiverAdvanced", "reInit " + ip);

                            MirrorDisplayManager.getInstance().prepareLayout(ip);
                        }
                        WXCastLog.d("AMCastReceiverAdvanced", "getDevice:" + (MirrorDisplayManager.getInstance().getLayouts().get(ip) == null) + " ip:" + ip);

                        AirplayDecoderCallback callback = new AirplayDecoderCallback() {
                            @Override
                            public void onRenderError() {
                                // Only in mode 0: soft decoding is switched on and, on the
                                // RefreshReq pool, a refresh command is sent to the sender if its
                                // mirror client still exists.
                                if (mode == 0) {
                                    MirrorSettingManager.getInstance().setSoftDecode(true);
                                    ThreadPoolManager.getPool("RefreshReq").execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (com.pelnemex.amcastreceiver.manager.MirrorDisplayManager.getInstance().getMirrorClients().get(ip) !=null) {
                                                com.pelnemex.amcastreceiver.manager.MirrorDisplayManager.getInstance().getMirrorClients().get(ip).sendData("cmd-Refresh-Req:".getBytes());
                                            }
                                        }
                                    });
                                }
                            }

                            @Override
                            public void resetFormat(int width, int height) {

                            }
                        };
                        MirrorDisplayManager.getInstance().getLayouts().get(ip).startVideo(sw, sh, callback);

                    }
                    // onVideoInit reports the new size even when video display is turned off.
                    if (castCallback != null) {
                        castCallback.onVideoInit(sw, sh,ip);
                    }
                    if(ReceiverApi.isSourceDataEnabled()&&mirroring){
                        if (codec != MirrorCodec.H264) {

                            // The callback here is the AMCastCallback passed to startService,
                            // because the decoder callback declared above only lives inside the
                            // videoEnabled block.
                            H264DecoderManager.getInstance().prepareDecoder(ip, sw, sh, codec, callback);
                        }
                    }

                }
            }

            @Override
            public void onReceiveCustomMsg(String ip, String msg) {
                // Custom messages go to every non-null message listener first, then to
                // castCallback as device info.
                if (messageListeners !=null){
                    for (CustomMsgCallback messageListener : messageListeners) {
                        if (messageListener != null) {
                            messageListener.onReceiveCustomMsg(ip,msg);
                        }
                    }
                }
                if (castCallback != null) {
                    castCallback.onDeviceInfo(ip,msg);
                }
            }
        });
        ReceiverApi.getInstance().setClientCallback(new ClientCallback() {
            @Override
            public void onAudioStart(String ip) {
                // A new audio stream first stops any decoder already running for that IP, so a
                // restarted stream does not keep the old one; a new decoder starts only while
                // audio is enabled.
                if (AudioDecoderManager.getInstance().getDecoders().containsKey(ip)) {
                    AudioDecoderManager.getInstance().stopDecoder(ip);

                }
                if (audioEnabled) {
                    AudioDecoderManager.getInstance().startDecoder(ip);
                }

            }

            @Override
            public void onClientDisconnect(String ip) {
                if (audioEnabled) {
                    AudioDecoderManager.getInstance().stopDecoder(ip);
                }
            }

            @Override
            public void onAudioReceived(byte[] data, String ip) {
                // Raw audio is cloned for castCallback, while the decoder receives the original
                // array and its length.
                synchronized (lock) {
                    if (ReceiverApi.isSourceDataEnabled()&&mirroring && castCallback != null) {
                        castCallback.onDataReceive(data.clone(), ip);
                    }
                    if (audioEnabled && AudioDecoderManager.getInstance().getDecoders().containsKey(ip)) {
                        AudioDecoderManager.getInstance().getDecoders().get(ip).putData(data, data.length);
                    }
                }

            }

            @Override
            public void onClientConnect(String id, String info) {

            }


        });
    }

    /**
     * Detaches the Activity set by initPlayer. While senders remain, the next size change then
     * waits in waitActivityInit until initPlayer runs again.
     */
    public void releasePlayer() {
        AirplayDisplayManager.getInstance().detach();
    }

    /**
     * Releases the receiver and clears castCallback, so callbacks still arriving stop reporting to
     * it. playerListener is removed only if it is registered.
     */
    public void stopService() {
        ReceiverApi.getInstance().release();
        castCallback = null;
        if (DataChangeNotifier.getInstance().hasListener(playerListener)) {
            DataChangeNotifier.getInstance().removeListener(playerListener);
        }
    }

    /**
     * Runs on whatever thread notifies it. It only extracts the client and posts the work to the
     * main thread, so DeviceCallbacks always run there. Types other than DEVICE_UP and
     * DEVICE_DOWN, or data that is not a ChannelSocketClient, are ignored. Each listener gets its
     * own DeviceInfo built from the client's device.
     */
    private final DataChangeNotifier.DataListener playerListener = new DataChangeNotifier.DataListener<Object>() {
        @Override
        public void onDataChanged(String type, Object data) {
            ChannelSocketClient client = data instanceof ChannelSocketClient ? (ChannelSocketClient) data : null;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    switch (type) {
                        case "DEVICE_UP":
                            if (client == null) {
                                return;
                            }
                            if (deviceListeners !=null){
                                for (DeviceCallback kotlinDeviceListener : deviceListeners) {
                                    kotlinDeviceListener.onDeviceAdded(new DeviceInfo(client.getDevice().getName(), client.getDevice().getIp(), client.getDevice().getDeviceType()));
                                }
                            }
                            break;
                        case "DEVICE_DOWN":
                            if (client == null) {
                                return;
                            }
                            if (deviceListeners !=null){
                                for (DeviceCallback kotlinDeviceListener : deviceListeners) {
                                    kotlinDeviceListener.onDeviceRemoved(new DeviceInfo(client.getDevice().getName(), client.getDevice().getIp(), client.getDevice().getDeviceType()));
                                }
                            }
                            break;
                        default:
                            break;
                    }

                }
            });

        }

    };

    /**
     * The list is created on first use, and a listener added twice is notified twice.
     */
    public void addDeviceListener(DeviceCallback kotlinDeviceListener) {
        if (deviceListeners == null) {
            deviceListeners = new ArrayList<>();
        }
        WXCastLog.d("AMCastReceiverAdvanced", "addOnDeviceListener");

        deviceListeners.add(kotlinDeviceListener);

    }

    /**
     * Derives a receiver code from the current IP. Addresses outside 192.168 use ip2codeEx. Others
     * use ip2code(6, ...), uppercased, trimmed and left-padded with zeros to six characters, so
     * "A1B2" becomes "00A1B2"; longer results stay as they are. The code is also stored as the
     * device name, app tag and cast code. An empty IP returns an empty string and changes none of
     * these.
     */
    public String getDeviceCode(boolean sm) {
        String ip = NetWorkUtil.getIpAddress();
        if (TextUtils.isEmpty(ip)) {
            return "";
        }
        String deviceCode = "";
        if (!ip.startsWith("192.168")) {
            deviceCode = wxprotocol.ip2codeEx(ip);
        } else {
            deviceCode = wxprotocol.ip2code(6, ip, sm).toUpperCase().trim();
            int len = 6 - deviceCode.length();
            for (int k = 0; k < len; k++) {
                deviceCode = "0" + deviceCode;
            }
        }
        MirrorCastApplication2.deviceName = deviceCode;
        // the cast web service checks a peer's code (Action 121) against appTag
        MirrorCastApplication.appTag = deviceCode;
        PullReceiverServerLogic.getInstance().setCastCode2(deviceCode);


        return MirrorCastApplication2.deviceName;
    }

    /**
     * Builds a DeviceInfo from the stored device model, taking selected and connected from what
     * the device's position supports, or returns null for an unknown id.
     */
    public DeviceInfo getDeviceInfo(String id) {
        AndroidDeviceModel deviceInfo = AMCastDeviceManager.getInstance().getDeviceInfo(id);
        if (deviceInfo != null) {
            DeviceInfo deviceInfo1 = new DeviceInfo(deviceInfo.getName(), deviceInfo.getIp(), deviceInfo.getDeviceType());
            deviceInfo1.setSelected(SupportExMonitorUtils.supportSetQuality(deviceInfo.getPosition()));
            deviceInfo1.setConnected(SupportExMonitorUtils.isSupportPullExMonitor(deviceInfo.getPosition()));
            return deviceInfo1;
        } else {
            return null;
        }

    }
    /**
     * Attaching the Activity releases any onSessionSizeChanged call waiting in waitActivityInit.
     */
    public void initPlayer(Activity activity, DisplayCallback kotlinDisplayCallback) {
        WXCastLog.d("AMCastReceiverAdvanced", "initPlayer");
        AirplayDisplayManager.getInstance().attach(activity);
        AirplayDisplayManager.getInstance().setCallback(kotlinDisplayCallback);
    }

 /**
  * The client is fetched again on the pool thread because it can be removed after the first check;
  * the recast request is sent off the caller's thread.
  */
 public void requestRecast(String ip) {
        if (com.pelnemex.amcastreceiver.manager.MirrorDisplayManager.getInstance().getMirrorClients().get(ip) != null) {
            ThreadPoolManager.getDefaultPool().execute(new Runnable() {
                @Override
                public void run() {
                    com.pelnemex.amcastreceiver.client.MirrorSocketClient client = com.pelnemex.amcastreceiver.manager.MirrorDisplayManager.getInstance().getMirrorClients().get(ip);
                    if (client != null) {
                        client.sendData("cmd_Recast_req".getBytes());
                    }
                }
            });
        }
    }

    /**
     * Null is ignored, and only the first matching entry is removed.
     */
    public void removeDeviceListener(DeviceCallback kotlinDeviceListener) {
        if (kotlinDeviceListener == null) {
            return;
        }
        if (deviceListeners != null) {
            deviceListeners.remove(kotlinDeviceListener);
        }
        WXCastLog.d("AMCastReceiverAdvanced", "removeDeviceListener");
    }


    /**
     * Closes all devices and sets the new app key on the default pool, and renames the discovery
     * server right away. Registration is then stopped, and one second later it is restarted on the
     * main thread with the new name, fixed port 25333, and the current UI mode and screen size.
     */
    public void setDeviceName2(String name) {
        ThreadPoolManager.getDefaultPool().execute(new Runnable() {
            @Override
            public void run() {
                AMCastDeviceManager.getInstance().closeAllDevices();
                MirrorCastApplication2.getInstance().setAppKey(name);

            }
        });

        DeviceDiscoverSocketServer.getInstance().setDeviceName(name);
        DiscoverManager.getInstance().stopRegistration();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                map.put("port", "25333");
                map.put("mirrorport", "25333");
                map.put("name", name);
                map.put("devicetype", MirrorCastApplication2.getInstance().getUiMode() + "");
                map.put("width", MirrorCastApplication2.screenWidth + "");
                map.put("height", MirrorCastApplication2.screenHeight + "");
                map.put("features", "1");
                DiscoverManager.getInstance().startRegistration(map, 3, name);
            }
        }, 1000);


    }

    public void setSessionName(String num) {
        PullReceiverServerLogic.getInstance().acceptCast2(num);
    }

    /**
     * Clearing passes an empty string to the same closeConnection call that setPassword uses for a
     * real password.
     */
    public void clearPassword() {
        ReceiverApi.getInstance().closeConnection("");
    }

    public void setPassword(String password) {
        ReceiverApi.getInstance().closeConnection(password);
    }



    public void setScreenEnabled(boolean enabled) {
        MirrorCastApplication2.getInstance().setPaused(enabled);
    }

    private List<CustomMsgCallback> messageListeners;

    public ShowMode getShowMode() {
        return showMode;
    }

    /**
     * The value becomes the UI mode, which setDeviceName2 advertises as the device type.
     */
    public void setResolution(int mode){
        MirrorCastApplication2.getInstance().setUiMode(mode);
    }


    public void setAudioEnabled(boolean enabled) {
        ReceiverApi.getInstance().setLogEnabled(enabled);
    }
}
