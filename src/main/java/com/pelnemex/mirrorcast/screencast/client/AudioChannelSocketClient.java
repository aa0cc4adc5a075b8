/*
 * Opens a WebSocket to the device's "/mirrorVoice.do" endpoint on a pooled background thread and
 * forwards audio chunks from StreamDataManager to it as binary messages. The constructor starts
 * the connection at once. AudioSocketHandler then receives the open, close and frame callbacks.
 * When the socket opens, it starts a ping timer and registers the audio listener. When it closes,
 * it removes that listener and reports to AudioConnectionListener. Pong frames update a timestamp
 * that the timer checks against the heartbeat timeout, and a timeout leads to disconnect().
 */
package com.pelnemex.mirrorcast.screencast.client;

import com.pelnemex.mirrorcast.DeviceModel;
import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.mirrorcast.manager.MirrorSettingManager;
import com.pelnemex.mirrorcast.manager.StreamDataManager;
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
import org.json.JSONObject;

/**
 * 音频通道socket客户端
 */
public class AudioChannelSocketClient {

    private static final String TAG = "AudioChannelSocketClient";
    private static final String SOCKET = "AndroidMirrorSocket";

    /**
     * Assigned in onOpen; sendBytes reads it and silently drops data while it is null or closed.
     */
    public WebSocket.Connection connection;
    private StreamDataManager.StreamDataListener audioListener;
    private AudioConnectionListener listener;

    /**
     * onConnectFailed comes from the constructor's catch block, onDisconnected from onClose and
     * onConnected from onOpen; the first two also clear the listener, so each fires at most once
     * per listener.
     */
    public interface AudioConnectionListener {
        void onConnectFailed();

        void onDisconnected();

        void onConnected(AudioChannelSocketClient client);
    }

    /**
     * 0 while connecting, 1 once open, 2 after a failed connect or a close.
     */
    private int state;
    public boolean connectionLost;
    private AudioSocketHandler handler;
    private boolean connected;
    private DeviceModel device;
    String ip = "";
    /**
     * Volatile because it is written on the pool thread and nulled by stopFactory, which the close
     * path can call from another thread.
     */
    private volatile WebSocketClientFactory factory;
    // onPong标识
    public  boolean pongReceived = false;

    public AudioChannelSocketClient(final DeviceModel deviceModel){
        device = deviceModel;
        WXCastLog.d(TAG, "start open client ip:" + deviceModel.getIp() + "port :" + deviceModel.getPort());
        // The connect work runs asynchronously, so the constructor returns before the socket is
        // open; callers learn the outcome only through the listener.
        ThreadPoolManager.getPool(TAG + ip).execute(new Runnable() {
            @Override
            public void run() {
                try {
                    state = 0;
                    ip = deviceModel.getIp();
                    String url = "ws://" + deviceModel.getIp() + ":" + deviceModel.getPort() + "/mirrorVoice.do";
                    String paramPre = "?pkg=com.pelnemex.mirror&module=mirror&Key=";
                    url = url + paramPre;
                    JSONObject jsonMsg = new JSONObject();
                    jsonMsg.put("deviceName", MirrorCastApplication.getInstance().getDeviceName());
                    jsonMsg.put("deviceType", MirrorCastApplication.getInstance().getDeviceType());

                    jsonMsg.put("DEVICE_ID", MirrorSettingManager.getInstance().getDeviceId());
                    // The JSON identity is URL-encoded and appended after "Key=", e.g. {"a":1}
                    // becomes %7B%22a%22%3A1%7D.
                    String protocol = urlEncode(jsonMsg.toString());
                    url = url + protocol;
                    WXCastLog.d(TAG, "mirror uri:" + url);
                    factory = new WebSocketClientFactory();
                    factory.start();
                    WebSocketClient client = factory.newWebSocketClient();
                    client.setOrigin(url);
                    client.setMaxBinaryMessageSize(512000);
                    client.setMaxTextMessageSize(1024 * 100);
                    client.setProtocol("ApowerMirror");
                    // The idle limit reuses the heartbeat timeout, cast from long to int
                    // milliseconds.
                    client.setMaxIdleTime((int) MirrorCastApplication.getInstance().getHeartBeatTimeOut());
                    handler = new AudioSocketHandler();
                    // This blocks the pool thread for up to 4 seconds; a timeout, a refused
                    // connection or a bad URI all throw into the catch below.
                    client.open(new URI(url), handler).get(4, TimeUnit.SECONDS);
                } catch (Exception e) {
                    // Failure path: marks state 2, stops the pool and factory, then notifies and
                    // drops the listener.
                    state = 2;
                    ThreadPoolManager.getPool(TAG + ip).shutdown();
                    stopFactory();
                    WXCastLog.e(TAG, "connect server error:" + e.getLocalizedMessage());
                    if (listener != null) {
                        listener.onConnectFailed();
                        listener = null;
                    }
                }
            }
        });
    }

    /**
     * Factory shutdown is handed to a background helper, and the field is cleared so a later stop
     * does not reuse it.
     */
    private void stopFactory() {
        WebSocketFactoryUtil.stopInBackground(factory, TAG);
        factory = null;
    }

    /**
     * Returns "" for null or empty input and also when encoding throws, so a failure produces an
     * empty Key value rather than an exception.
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
     * Clearing connected first makes sendPing and the timer task stop acting before the socket is
     * closed.
     */
    public void disconnect(){
        connected = false;
        if (handler != null) {
            handler.stopHeartBeat();
        }
        if (connection != null && connection.isOpen()) {
            connection.close();
            WXCastLog.d(TAG, "socket close mConnection open");
        } else {
            WXCastLog.d(TAG, "socket close mConnection notOpen");
        }
        ThreadPoolManager.getPool(SOCKET + ip).shutdown();
    }

    private class AudioSocketHandler
            implements WebSocket.OnBinaryMessage, WebSocket.OnTextMessage, WebSocket.OnFrame {

        /**
         * Captured at handshake; sendPing needs it to send control frames and onFrame needs it to
         * recognise pongs.
         */
        private WebSocket.FrameConnection frameConnection;

        @Override
        public void onHandshake(WebSocket.FrameConnection connection) {
            frameConnection = connection;
        }

        @Override
        public void onMessage(byte[] data, int offset, int length) {
            // Incoming binary data is only logged; this channel only sends audio.
            WXCastLog.d(TAG, "onMessage length:" + data.length);
        }

        @Override
        public void onOpen(WebSocket.Connection connection) {
            connected = true;
            connectionLost = false;
            // Resetting lastPongTime here makes the first timeout check measure from the moment of
            // opening, not from zero.
            lastPongTime = System.currentTimeMillis();
            WXCastLog.d(TAG, "与服务器相连的webSocket onOpen!");
            AudioChannelSocketClient.this.connection = connection;
            connection.setMaxBinaryMessageSize(512000);
            AudioChannelSocketClient.this.connection.setMaxTextMessageSize(1024 * 100);
            //启动心跳
            startHeartBeat();
            state = 1;
            if (listener != null) {
                listener.onConnected(AudioChannelSocketClient.this);
            }

            // The null check keeps the audio listener from being registered twice if onOpen
            // repeats; onClose removes it and resets it to null.
            if (audioListener == null) {
                audioListener = new StreamDataManager.StreamDataListener() {
                    @Override
                    public void onData(byte[] data, int len) {
                        sendData(data);
                    }
                };
                StreamDataManager.getInstance().addListener(audioListener);
            }
        }

        @Override
        public void onClose(int code, String message) {
            connected = false;
            state = 2;
            WXCastLog.d(TAG, "与服务器相连的webSocket onClose! code:" + code + " message:" + message);
            stopHeartBeat();
            ThreadPoolManager.getPool(TAG + ip).shutdown();
            stopFactory();
            if (audioListener != null) {
                StreamDataManager.getInstance().removeListener(audioListener);
                audioListener = null;
            }
            if (listener != null) {
                listener.onDisconnected();
                listener = null;
            }
        }

        @Override
        public void onMessage(String data) {
            WXCastLog.d(TAG, "onMessage:" + data);
        }

        /**
         * Milliseconds since the last pong, recomputed on each timer tick.
         */
        long heartBeatDelay = 0;
        private long lastPongTime;

        // opcode of the ping control frame
        final byte pingOpcode = 9;
        final byte[] pingPayload = "Ping".getBytes();

        Timer heartBeatTimer;

        /**
         * Skips the ping when no handshake has happened yet or after disconnect; an IOException is
         * only printed.
         */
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

        /**
         * The timer fires immediately and then every getHeartBeatTime() ms; the null check
         * prevents a second timer.
         */
        private void startHeartBeat() {
            if (heartBeatTimer == null) {
                heartBeatTimer = new Timer();
                heartBeatTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (!connected) {
                            disconnect();
                            return;
                        }
                        // Example: timeout 10000, last pong 12000 ms ago and a pong seen earlier,
                        // so the client disconnects; with no pong ever received it keeps pinging
                        // instead.
                        heartBeatDelay = System.currentTimeMillis() - lastPongTime;
                        // heartBeatDelay超过心跳时间且收到过Pong消息才断开
                        if (heartBeatDelay > MirrorCastApplication.getInstance().getHeartBeatTimeOut() && pongReceived) {
                            WXCastLog.d(TAG, "time out" + MirrorCastApplication
                                    .getInstance().getHeartBeatTimeOut());
                            WXCastLog.d(TAG, "heartBeatTimeOut");
                            disconnect();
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

        /**
         * Shuts the "heartBeat" pool that runs sendPing and cancels the timer, so no further ticks
         * run.
         */
        private void stopHeartBeat() {
            ThreadPoolManager.getPool("heartBeat").shutdown();
            if (heartBeatTimer != null) {
                heartBeatTimer.cancel();
                heartBeatTimer = null;
            }
        }

        @Override
        public boolean onFrame(byte flags, byte opcode, byte[] data, int offset, int length) {
            // A pong only refreshes the timestamp and the flag. Returning false lets Jetty carry
            // on with its normal handling of every frame.
            if (frameConnection != null && frameConnection.isPong(opcode)) {
                pongReceived = true;
                lastPongTime = System.currentTimeMillis();
                return false;
            }
            return false;
        }
    }

    /**
     * 发送消息
     * 仅用于音频数据
     */
    public void sendBytes(byte[] data, int length) {
        // Null or empty arrays and a missing or closed connection are dropped without error; only
        // the first length bytes are sent.
        if (data == null || data.length == 0) {
            return;
        }
        try {
            if (connection == null || !connection.isOpen()) {
                return;
            }
            connection.sendMessage(data, 0, length);
        } catch (java.io.IOException e) {
            WXCastLog.e(e, "sendMessage() exception : ");
            e.printStackTrace();
        }
    }

    public DeviceModel getDevice() {
        return device;
    }

    /**
     * Sends the whole array, so a null array throws here before sendBytes' null check.
     */
    public void sendData(byte[] data) {
        sendBytes(data, data.length);
    }

    /**
     * Callbacks fire only if the listener is set before the matching event runs on the connection
     * thread.
     */
    public void setListener(AudioConnectionListener listener) {
        this.listener = listener;
    }
}
