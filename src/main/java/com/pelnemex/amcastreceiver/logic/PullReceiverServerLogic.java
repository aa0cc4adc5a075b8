/*
 * Runs the receiving side of pull casting. startReceiver starts the protocol server with a
 * ReceiverCallback, and starts a discovery server whose found devices are parsed and stored in
 * AMCastDeviceManager. The callback records device IPs that pass auth in connectedDevices and
 * passes audio and close events on only for those IPs. For video it creates one SocketDataHelper
 * per IP whenever an SPS frame arrives and feeds every later frame into it. Closing the video
 * connection or the cast stops that helper and reports a mapped code to the connection listener.
 * Most of the other public methods forward directly to WxCastProtocolApi.
 */
package com.pelnemex.amcastreceiver.logic;

import android.text.TextUtils;

import com.pelnemex.WXMedia.H264Decoder;
import com.pelnemex.amcastreceiver.MirrorCastApplication2;
import com.pelnemex.amcastreceiver.helper.SocketDataHelper;
import com.pelnemex.amcastreceiver.manager.AMCastDeviceManager;
import com.pelnemex.amcastreceiver.model.AndroidDeviceModel;
import com.pelnemex.wxcastcommonlib.discover.DeviceDiscoverListener;
import com.pelnemex.wxcastcommonlib.discover.DeviceDiscoverSocketServer;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;
import com.melvovan.wxcastprotocol.WxCastProtocolApi;
import com.melvovan.wxcastprotocol.WxCastProtocolCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PullReceiverServerLogic {

    /**
     * One dispatcher per pushing device IP. It is replaced on each SPS frame and removed by
     * handleConnectionClosed.
     */
    private Map<String, SocketDataHelper> dataHelpers = new HashMap<>();
    /**
     * IPs that have passed onAuthPush. The remove-then-add there keeps at most one entry per IP.
     */
    private List<String> connectedDevices = new ArrayList<>();
    private ReceiverCallback callback;

    /**
     * Private so that the only instance is the one held by InstanceHolder.
     */
    private PullReceiverServerLogic() {

    }

    /**
     * Creates a fresh ReceiverCallback on each call and starts both the protocol server and
     * discovery. stopReceiver stops both.
     */
    public void startReceiver(int port) {
        callback = new ReceiverCallback();
        WxCastProtocolApi.getInstance().startReceiverServer(callback);
        // Discovery is configured with the app key, UI mode and screen size and marked as a
        // receiver. start() runs only after the listener below is attached.
        DeviceDiscoverSocketServer.getInstance().setUp(MirrorCastApplication2.getInstance().getAppKey(),
                MirrorCastApplication2.getInstance().getUiMode(),
                1,
                25333,
                25555).
                setScreenSize(MirrorCastApplication2.screenWidth, MirrorCastApplication2.screenHeight).
                setReceiver(true).addDeviceDiscoverListener(new DeviceDiscoverListener() {
            @Override
            public void onOpen() {

            }

            @Override
            public void onDeviceFound(String ip, String info) {
                // Any channel client already held for this IP is disconnected and dropped together
                // with its stored info, so a rediscovered device is saved as a fresh model.
                AMCastDeviceManager.getInstance().removeDevice(ip);
                AndroidDeviceModel deviceModel = new AndroidDeviceModel();
                try {
                    // NAME, DEVICETYPE, VERSION and PORT are required; if one is missing the
                    // getter throws and nothing is saved. For example,
                    // {"NAME":"TV","DEVICETYPE":2,"VERSION":3,"PORT":8000} is saved with port 8000
                    // and no size, because HEIGHT and WIDTH are set only when both are present.
                    // MIRRORPORT and FEATURES are optional.
                    JSONObject obj = new JSONObject(info);
                    deviceModel.setName(obj.getString("NAME"));
                    deviceModel.setDeviceType(obj.getInt("DEVICETYPE"));
                    deviceModel.setVersion(obj.getInt("VERSION"));
                    deviceModel.setIp(ip);
                    deviceModel.setPort(obj.getInt("PORT"));
                    if (obj.has("HEIGHT") && obj.has("WIDTH")) {
                        deviceModel.setHeight(obj.getInt("HEIGHT"));
                        deviceModel.setWidth(obj.getInt("WIDTH"));
                    }
                    if (obj.has("MIRRORPORT")) {
                        deviceModel.setDefaultPort(obj.getInt("MIRRORPORT"));
                    }
                    if (obj.has("FEATURES")) {
                        deviceModel.setPosition(obj.getInt("FEATURES"));
                    }
                    deviceModel.setExtra(1);
                    // The ready flag matters later: AMCastDeviceManager.addDevice keeps a stored
                    // model that is ready instead of overwriting it.
                    deviceModel.setReady(true);
                    AMCastDeviceManager.getInstance().saveDeviceInfo(deviceModel);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDeviceLost(String s, String s1) {

            }

            @Override
            public void onClose() {

            }

            @Override
            public void onError(Exception e) {

            }
        }).start();
    }

    public void stopReceiver() {
        WxCastProtocolApi.getInstance().stopReceiverServer();
        DeviceDiscoverSocketServer.getInstance().closeReceiverDiscover();
    }

    /**
     * Matches the H.264 Annex B start code 00 00 00 01 followed by a NAL header whose low five
     * bits equal 7 (SPS). For example, 0x67 & 0x1f = 7 matches, but a PPS header 0x68 gives 8 and
     * does not. The array needs at least five bytes, otherwise indexing throws.
     */
    private boolean isSpsPps(byte[] data) {
        return data[0] == 0 && data[1] == 0 && data[2] == 0 && data[3] == 1 && ((data[4] & 0x1f) == 7);
    }

    public static PullReceiverServerLogic getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void closeAllConnections() {
        WxCastProtocolApi.getInstance().closeAllConnection();
    }

    public void closeConnection2(String deviceIp) {
        WxCastProtocolApi.getInstance().closeConnection(deviceIp);
    }

    public List<String> getConnectedIps() {
        return WxCastProtocolApi.getInstance().getDeviceIpList();
    }

    public int getCastDeviceCount() {
        return WxCastProtocolApi.getInstance().getCastDeviceSize();
    }

    public void acceptCast2(String ip) {
        WxCastProtocolApi.getInstance().acceptCast(ip, "");
    }

    public void setCastCode2(String castCode) {
        WxCastProtocolApi.getInstance().setCastCode(castCode);
    }

    // A device that has passed auth on the signal channel.
    public boolean isConnected(String ip) {
        return connectedDevices.contains(ip);
    }

    // A control action to a pushing device, over its signal channel.
    public void sendMessage(String ip, String action) {
        WxCastProtocolApi.getInstance().sendControlMsg(ip, action);
    }

    public void setQuality2(String ip, int quality) {
        WxCastProtocolApi.getInstance().setQuality(ip, quality);
    }

    private void notifyDisconnected(String ip) {
        if (MirrorCastApplication2.getInstance().getStatusCallback() != null) {
            MirrorCastApplication2.getInstance().getStatusCallback().onClientDisconnect(ip);
        }
    }


    /**
     * Acts only if a dispatcher exists for the IP. Code 1004 maps to -2, 1000 maps to 0 and any
     * other code maps to -1; for example 1006 becomes -1. A null or empty reason is passed on as
     * "".
     */
    private void handleConnectionClosed(String deviceIp, int code, String reason) {
        if (dataHelpers.containsKey(deviceIp)) {
            dataHelpers.get(deviceIp).stop();
            dataHelpers.remove(deviceIp);
            if (MirrorCastApplication2.getInstance().getConnectionListener() != null) {
                int codeInt = -1;
                if (code == 1004) {
                    codeInt = -2;
                } else if (code == 1000) {
                    codeInt = 0;
                }
                MirrorCastApplication2.getInstance().getConnectionListener().onSessionError(deviceIp, codeInt, TextUtils.isEmpty(reason) ? "" : reason);
            }
        }
    }

    private static class InstanceHolder {
        public static final PullReceiverServerLogic INSTANCE = new PullReceiverServerLogic();
    }

    /**
     * Protocol events for every connection. All overrides call super, and the extra handling works
     * off connectedDevices and dataHelpers.
     */
    public class ReceiverCallback extends WxCastProtocolCallback {
        @Override
        public void onAudioConnectClose(String ip, int errorCode, String reason) {
            super.onAudioConnectClose(ip, errorCode, reason);
            // Audio events reach the status callback only for IPs already authenticated through
            // onAuthPush.
            if (connectedDevices.contains(ip)) {
                notifyDisconnected(ip);
            }
        }

        @Override
        public void onAudioConnectOpen(String ip) {
            if (connectedDevices.contains(ip) && MirrorCastApplication2.getInstance().getStatusCallback() != null) {
                MirrorCastApplication2.getInstance().getStatusCallback().onAudioStart(ip);
            }
            super.onAudioConnectOpen(ip);

        }

        @Override
        public void onAudioData(String ip, byte[] data) {
            super.onAudioData(ip, data);
            if (connectedDevices.contains(ip) && MirrorCastApplication2.getInstance().getStatusCallback() != null) {
                MirrorCastApplication2.getInstance().getStatusCallback().onAudioReceived(data, ip);
            }
        }

        @Override
        public void onAuthPush(String ip) {
            super.onAuthPush(ip);
            // onSessionStart fires only for an IP's first auth. The list is then refreshed, and
            // onSessionStop is sent on every auth, including straight after that first
            // onSessionStart.
            if (!connectedDevices.contains(ip) && MirrorCastApplication2.getInstance().getConnectionListener() != null) {
                MirrorCastApplication2.getInstance().getConnectionListener().onSessionStart(ip);
            }
            connectedDevices.remove(ip);
            connectedDevices.add(ip);
            if (MirrorCastApplication2.getInstance().getConnectionListener() != null) {
                MirrorCastApplication2.getInstance().getConnectionListener().onSessionStop(ip);
            }
        }

        @Override
        public void onCastClose(String ip) {
            // The dispatcher is stopped and close code 1000 ("default close") is reported before
            // the IP is dropped from connectedDevices.
            if (connectedDevices.contains(ip)) {
                handleConnectionClosed(ip, 1000, "default close");
                notifyDisconnected(ip);
                connectedDevices.remove(ip);
            }
            super.onCastClose(ip);
        }

        @Override
        public void onVideoConnectClose(String ip, int errorCode, String reason) {
            super.onVideoConnectClose(ip, errorCode, reason);
            // The protocol's own error code goes through the mapping in handleConnectionClosed.
            // The IP stays in connectedDevices, so its audio events still reach the status
            // callback.
            if (connectedDevices.contains(ip)) {
                handleConnectionClosed(ip, errorCode, reason);
            }
        }

        @Override
        public void onVideoData(String deviceIp, byte[] data) {
            super.onVideoData(deviceIp, data);
            // Every SPS frame starts a new dispatch session. Width and height are read from it,
            // any old dispatcher for the IP is stopped, and a new one is started before the
            // enqueue below, so the SPS frame is the first item it delivers. Frames that arrive
            // before the first SPS have no dispatcher and are dropped.
            if (isSpsPps(data)) {
                WXCastLog.d("PullReceiverServerLogic","onVideoData SpsPps");
                int width = H264Decoder.GetWidth(data, data.length);
                int height = H264Decoder.GetHeight(data, data.length);
                if (dataHelpers.containsKey(deviceIp)) {
                    dataHelpers.get(deviceIp).stop();
                }
                SocketDataHelper dataHelper = new SocketDataHelper(deviceIp);
                dataHelpers.put(deviceIp, dataHelper);
                dataHelper.startDispatch();
                if (MirrorCastApplication2.getInstance().getConnectionListener() != null) {
                    MirrorCastApplication2.getInstance().getConnectionListener().onSessionSizeChanged(deviceIp, width, height);
                }

                if (MirrorCastApplication2.getInstance().getCallback() != null) {
                    MirrorCastApplication2.getInstance().getCallback().onStop();
                }
            }
            // No connectedDevices check is made here, so video from any IP is forwarded once an
            // SPS has created its dispatcher.
            if (dataHelpers.containsKey(deviceIp)) {
                dataHelpers.get(deviceIp).enqueue(data);
            }
        }

        /**
         * This override and the ones below only delegate to the base callback.
         */
        @Override
        public void onServerClose() {
            super.onServerClose();
        }

        @Override
        public void onServerError(Exception ex) {
            super.onServerError(ex);
        }

        @Override
        public void onServerStart() {
            super.onServerStart();
        }

        @Override
        public void onSignalConnectOpen(String ip) {
            super.onSignalConnectOpen(ip);
        }

        @Override
        public void onVideoConnectOpen(String ip) {
            super.onVideoConnectOpen(ip);
        }
    }
}
