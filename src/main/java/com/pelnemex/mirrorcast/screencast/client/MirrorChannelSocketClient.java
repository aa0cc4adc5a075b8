/*
 * Opens a WebSocket to the device's "/mirror.do" endpoint on a pooled thread and streams screen
 * frames from ScreenEventManager to it as binary messages. The constructor starts the connection,
 * and MirrorSocketHandler holds the live connection and reacts to the socket's events. When the
 * socket opens, the handler starts the ping heartbeat, registers the screen listener and reports
 * onConnected. A close undoes each of these and passes the close code and message to
 * MirrorConnectionListener. A heartbeat timeout stops the device's mirror session through
 * MirrorHelper rather than closing the socket directly.
 */
package com.pelnemex.mirrorcast.screencast.client;

import com.pelnemex.mirrorcast.DeviceModel;
import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.mirrorcast.helper.MirrorHelper;
import com.pelnemex.mirrorcast.manager.MirrorSettingManager;
import com.pelnemex.mirrorcast.manager.ScreenEventManager;
import com.pelnemex.mirrorcast.screencast.mgr.ThreadPoolManager;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;
import com.pelnemex.wxcastcommonlib.utils.WebSocketFactoryUtil;

import java.net.URI;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.eclipse.jetty.websocket.WebSocket;
import org.eclipse.jetty.websocket.WebSocketClient;
import org.eclipse.jetty.websocket.WebSocketClientFactory;

/**
 * 镜像通道sokect通道
 * 1、提供数据的发送
 * 2、提供镜像状态的通知
 */
public class MirrorChannelSocketClient {

    private static final String TAG = "MirrorChannelSocketClient";
    private static final String SOCKET = "AndroidMirrorSocket";

    /**
     * Registered in onOpen and removed in onClose; non-null means frames are currently being
     * forwarded.
     */
    private ScreenEventManager.ScreenEventListener mirrorListener;
    private MirrorConnectionListener listener;
    private MirrorSocketHandler handler;
    /**
     * Volatile because the pool thread writes it while disconnect and onClose clear it, possibly
     * from other threads.
     */
    private volatile WebSocketClientFactory factory;

    /**
     * 0 while connecting, 1 once open, 2 after a failed connect or a close.
     */
    private int state;
    public boolean connectionLost;
    private boolean connected;
    private DeviceModel device;
    String ip = "";

    // onPong标识.
    public  boolean pongReceived = false;

    /**
     * onPermissionFail is raised for any exception during connecting, not only permission errors;
     * onDisconnected carries the WebSocket close code and reason.
     */
    public interface MirrorConnectionListener {
        void onPermissionFail();

        void onDisconnected(int code, String message);

        void onConnected(MirrorChannelSocketClient client);
    }

    public MirrorChannelSocketClient(final DeviceModel deviceModel) {
        this.device = deviceModel;
        WXCastLog.d(TAG, "start open client ip:" + deviceModel.getIp() + "port :" + deviceModel.getPort());

        // The connection is built asynchronously, so the constructor returns before the outcome is
        // known.
        ThreadPoolManager.getPool(TAG + ip).execute(new Runnable() {
            @Override
            public void run() {
                try {
                    state = 0;
                    ip = deviceModel.getIp();
                    String url = "ws://" + deviceModel.getIp() + ":" + deviceModel.getPort() + "/mirror.do";
                    String paramPre = "?pkg=com.pelnemex.mirror&module=mirror&Key=";
                    url = url + paramPre;
                    org.json.JSONObject jsonMsg = new org.json.JSONObject();
                    jsonMsg.put("deviceName", MirrorCastApplication.getInstance().getDeviceName());
                    jsonMsg.put("deviceType", MirrorCastApplication.getInstance().getDeviceType());

                    jsonMsg.put("DEVICE_ID", MirrorSettingManager.getInstance().getDeviceId());
                    // The device name, type and id are sent as URL-encoded JSON in the Key query
                    // parameter.
                    String protocol = urlEncode(jsonMsg.toString());
                    url = url + protocol;
                    WXCastLog.d(TAG, "mirror uri:" + url);
                    factory = new WebSocketClientFactory();
                    // A 1048576-byte (1 MiB) factory buffer is set before start(), since settings
                    // made after starting would not apply to it.
                    factory.setBufferSize(1048576);
                    factory.start();
                    WebSocketClient client = factory.newWebSocketClient();
                    client.setOrigin(url);
                    // The client caps binary messages at 100 KiB, but onOpen raises the open
                    // connection's limit to 512000 bytes.
                    client.setMaxBinaryMessageSize(100 * 1024);
                    client.setMaxTextMessageSize(1024 * 100);
                    client.setProtocol("ApowerMirror");
                    client.setMaxIdleTime((int) MirrorCastApplication.getInstance().getHeartBeatTimeOut());
                    handler = new MirrorSocketHandler();
                    // Waits up to 4 seconds; a timeout or a connect error falls into the catch
                    // below.
                    client.open(new URI(url), handler).get(4, TimeUnit.SECONDS);
                } catch (Exception e) {
                    // Failure path: stops the pool and factory, then reports onPermissionFail once
                    // and drops the listener.
                    state = 2;
                    ThreadPoolManager.getPool(TAG + ip).shutdown();
                    stopFactory();
                    WXCastLog.e(TAG, "connect server error:" + e.getLocalizedMessage());
                    if (listener != null) {
                        listener.onPermissionFail();
                        listener = null;
                    }
                }
            }
        });
    }

    /**
     * Returns "" for null or empty input or when encoding fails, so the URL then ends with an
     * empty Key.
     */
    public static String urlEncode(String url) {
        if (url == null || url.equals("")){
            WXCastLog.d(TAG, "toURLEncoded error:" + url);
            return "";
        }
        try {

            String re = URLEncoder.encode(new String(url.getBytes(),"UTF-8"),"UTF-8");
            return re;
        } catch (Exception e) {
            WXCastLog.d(TAG, "toURLEncoded error:" + url + e.toString());
        }
        return "";
    }

    /**
     * Unlike onClose, this also stops the factory itself. Connected is cleared first so that
     * pending pings and timer ticks stop.
     */
    public void disconnect() {
        connected = false;
        if (handler != null) {
            handler.stopHeartBeat();
            if (handler.connection != null
                    && handler.connection.isOpen()) {
                handler.connection.close();
                WXCastLog.d(TAG, "socket close mConnection open");
            } else {
                WXCastLog.d(TAG, "socket close mConnection notOpen");
            }
        }
        ThreadPoolManager.getPool(SOCKET + ip).shutdown();
        stopFactory();
    }

    private void stopFactory() {
        WebSocketFactoryUtil.stopInBackground(factory, TAG);
        factory = null;
    }

    /**
     * Owns the live connection; sendBytes and disconnect both reach it through the handler field.
     */
    private class MirrorSocketHandler
            implements WebSocket.OnBinaryMessage, WebSocket.OnTextMessage, WebSocket.OnFrame {

        public WebSocket.Connection connection;
        public  WebSocket.FrameConnection frameConnection;

        @Override
        public void onHandshake(WebSocket.FrameConnection connection) {
            frameConnection = connection;
        }

        /**
         * Binary messages from the receiver are ignored.
         */
        @Override
        public void onMessage(byte[] data, int offset, int length) {
        }

        @Override
        public void onOpen(WebSocket.Connection connection) {
            connected = true;
            connectionLost = false;
            // Starting lastPongTime at open keeps the first timeout check from seeing a huge
            // delay.
            lastPongTime = System.currentTimeMillis();
            WXCastLog.d(TAG, "与服务器相连的webSocket onOpen!");
            this.connection = connection;
            connection.setMaxBinaryMessageSize(512000);
            this.connection.setMaxTextMessageSize(1024 * 100);
            state = 1;

            startHeartBeat();

            // add screen listener
            if (mirrorListener == null) {
                mirrorListener = new ScreenEventManager.ScreenEventListener() {

                    @Override
                    public void onFrame(byte[] buffer, int status) {
                        sendBytes(buffer, status);
                    }

                    @Override
                    public void onStateChanged(int state) {
                        WXCastLog.d(TAG, "onCastRotationChange rotation" + state);
                    }

                    @Override
                    public void onSizeChanged(int width, int height) {
                    }

                };
                ScreenEventManager.getInstance().addListener(mirrorListener);
            }
            // The listener is notified only after the heartbeat and frame forwarding are running.
            if (listener != null) {
                listener.onConnected(MirrorChannelSocketClient.this);
            }
        }

        @Override
        public void onClose(int code, String message) {
            connected = false;
            state = 2;
            // Clearing frameConnection makes any sendPing still queued return without sending.
            frameConnection = null;
            WXCastLog.d(TAG, "与服务器相连的webSocket onClose! code:" + code + " message:" + message);
            stopHeartBeat();
            ThreadPoolManager.getPool(TAG + ip).shutdown();
            stopFactory();
            if (mirrorListener != null) {
                ScreenEventManager.getInstance().removeListener(mirrorListener);
                mirrorListener = null;
            }
            // on webSocket close
            if (listener != null) {
                listener.onDisconnected(code, message);
                listener = null;
            }
        }

        @Override
        public void onMessage(String data) {
            // Any text message arriving after connected was cleared triggers a disconnect; while
            // connected, text messages are ignored.
            if (!connected) {
                WXCastLog.d(TAG, " onMessage 检测已经关闭 close");
                MirrorChannelSocketClient.this.disconnect();
            }
        }

        /**
         * Milliseconds since the last pong, updated on each tick.
         */
        long heartBeatDelay = 0;
        private long lastPongTime;
        // opcode of the ping control frame
        final byte pingOpcode = 9;
        final byte[] pingPayload = "Ping".getBytes();
        Timer heartBeatTimer;

        // send Ping
        private void sendPing() {
            try {
                if (frameConnection == null || !connected) {
                    return;
                }
                frameConnection.sendControl(pingOpcode, pingPayload, 0, pingPayload.length);
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }

        // start check pong
        private void startHeartBeat() {
            if (heartBeatTimer == null) {
                heartBeatTimer = new Timer();
                // The first tick runs immediately, then every getHeartBeatTime() ms until
                // stopHeartBeat cancels the timer.
                heartBeatTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (!connected) {
                            disconnect();
                            return;
                        }
                        heartBeatDelay = System.currentTimeMillis() - lastPongTime;
                        // heartBeatDelay超过心跳时间且收到过Pong消息才断开
                        if (heartBeatDelay > MirrorCastApplication.getInstance().getHeartBeatTimeOut() && pongReceived) {
                            WXCastLog.d(TAG, "heartBeatTimeOut");
                            MirrorHelper.getInstance().stopDeviceMirror(ip, true);
                        } else {
                            ThreadPoolManager.getPool("heartBeat").execute(new Runnable() {
                                @Override
                                public void run() {
                                    sendPing();
                                }
                            });
                        }
                    }
                }, 0, MirrorCastApplication.getInstance().getHeartBeatTime());
            }
        }

        // stop check pong
        private void stopHeartBeat() {
            // Shuts down the "heartBeat" pool that runs sendPing, then cancels the timer.
            ThreadPoolManager.getPool("heartBeat").shutdown();
            if (heartBeatTimer != null) {
                heartBeatTimer.cancel();
                heartBeatTimer = null;
            }
        }

        @Override
        public boolean onFrame(byte flags, byte opcode, byte[] data, int offset, int length) {
            // A pong sets the flag and the timestamp that the timer checks; every frame returns
            // false, so Jetty's normal processing continues.
            if (frameConnection != null && frameConnection.isPong(opcode)) {
                pongReceived = true;
                lastPongTime = System.currentTimeMillis();
                return false;
            }
            return false;
        }

    }

    /**
     * 发送镜像数据
     */
    public void sendBytes(byte[] data, int length) {
        // Empty or null buffers are skipped. Sending takes the first length bytes from offset 0.
        if (data == null || data.length == 0) {
            return;
        }
        try {
            // Reads the connection through handler. Any exception, including one from handler
            // still being null before the connect thread runs, is caught and logged instead of
            // reaching the frame producer.
            WebSocket.Connection connection = handler.connection;
            if (connection == null || !connection.isOpen()) {
                return;
            }
            connection.sendMessage(data, 0, length);
        } catch (java.lang.Exception e) {
            WXCastLog.e(e, "sendMessage() exception : ");
            e.printStackTrace();
        }
    }

    public DeviceModel getDevice() {
        return device;
    }

    /**
     * Takes effect only for events that occur after it is set, since the callbacks read the field
     * when they fire.
     */
    public void setListener(MirrorConnectionListener listener) {
        this.listener = listener;
    }

}
