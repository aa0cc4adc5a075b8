/*
 * Keeps a WebSocket signalling link to one device's channel endpoint using Jetty's client. The
 * constructor connects on a single-thread pool named after the device IP. SocketHandler then
 * receives the open, frame, text and close callbacks. It runs a Timer heartbeat that sends ping
 * frames and closes the link when pongs stop, and it turns incoming JSON actions into mirror
 * start, stop, failure and quality calls. The listener is cleared after onConnectFailed or
 * onDisconnected, so a later path finds nothing to report to.
 */
package com.pelnemex.mirrorcast.screencast.client;

import android.util.Log;

import com.pelnemex.mirrorcast.DeviceModel;
import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.mirrorcast.helper.MirrorHelper;
import com.pelnemex.mirrorcast.screencast.bean.StringPair;
import com.pelnemex.mirrorcast.screencast.mgr.CastStatusNotifier;
import com.pelnemex.mirrorcast.screencast.mgr.ThreadPoolManager;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;
import com.pelnemex.wxcastcommonlib.utils.WebSocketFactoryUtil;

import java.io.IOException;
import java.net.URI;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.eclipse.jetty.websocket.WebSocket;
import org.eclipse.jetty.websocket.WebSocketClient;
import org.eclipse.jetty.websocket.WebSocketClientFactory;
import org.json.JSONException;
import org.json.JSONObject;

public class SignalSocketClient {

    private SocketHandler socketHandler;
    private SignalListener listener;
    private DeviceModel config;
    private WebSocket.Connection connection;
    private String deviceId;
    /**
     * Set to 0 while connecting, 1 once open and 2 after a failed connect or a close; nothing in
     * this class reads it back.
     */
    private int state;

    /**
     * True only between onOpen and close/onClose. When it is false, the heartbeat and onMessage
     * close the client and sendPing skips the ping.
     */
    private boolean connected;
    /**
     * close() may run on a caller thread before the connection thread reaches onOpen; onOpen reads
     * this flag and closes at once.
     */
    private volatile boolean closeRequested;
    private volatile WebSocketClientFactory factory;

    public SignalSocketClient(DeviceModel device) {
        config = device;
        deviceId = device.getIp();
        // Each device IP gets its own single-thread pool, so the blocking connect below runs off
        // the caller's thread; close and onClose shut the same named pool down.
        ThreadPoolManager.getPool("MirrorChannelSocketClient" + deviceId).execute(new Runnable() {
            @Override
            public void run() {
                Future<WebSocket.Connection> mConnectionFuture = null;
                try {
                    state = 0;
                    final WebSocketClient client;
                    WXCastLog.d("SignalSocketClient", "开启连接线程");
                    String url = "ws://" + device.getIp() + ":" + device.getPort() + "/channel.do?";

                    if (!device.getExtra().equals("")) {
                        url += "mirrorcode=" + device.getExtra();
                    }
                    WebSocketClientFactory mFactory = new WebSocketClientFactory();
                    // The factory must be started before it creates clients; keeping it in the
                    // field lets the failure and close paths stop it.
                    mFactory.start();
                    factory = mFactory;
                    client = mFactory.newWebSocketClient();
                    client.setOrigin(url);
                    client.setProtocol("ApowerMirror");
                    // 512000 bytes is 500 KiB for binary and 102400 is 100 KiB for text, repeated
                    // on the live connection in onOpen; the idle time 1000*60*30 ms is 30 minutes.
                    client.setMaxBinaryMessageSize(512000);  //bytes
                    client.setMaxTextMessageSize(102400); //bytes
                    client.setMaxIdleTime(1000 * 60 * 30);
                    WXCastLog.d("SignalSocketClient", "开始连接channel!");
                    socketHandler = new SocketHandler();
                    mConnectionFuture = client.open(new URI(url), socketHandler);
                    // Blocks this pool thread for up to 3 seconds; a timeout, interrupt or connect
                    // error goes to the catch below, and success leaves the rest to
                    // SocketHandler.onOpen.
                    mConnectionFuture.get(3, TimeUnit.SECONDS);

                } catch (Exception e) {
                    // Any exception, including a malformed URI, counts as a failed connect: the
                    // listener is told and cleared, the pending future cancelled, the factory
                    // stopped and this device's pool shut down.
                    state = 2;
                    WXCastLog.e("SignalSocketClient", e.toString());
                    if (listener != null) {
                        listener.onConnectFailed();
                        listener = null;
                    }
                    if (mConnectionFuture != null) {
                        mConnectionFuture.cancel(true);
                    }
                    stopFactory();
                    ThreadPoolManager.getPool("MirrorChannelSocketClient" + deviceId).shutdown();
                }
            }
        });
    }

    /**
     * May run on any thread, including the heartbeat timer. The listener is swapped out under the
     * lock that onClose also uses, so only the first of the two reports onDisconnected, here with
     * 1000, the WebSocket normal-closure code.
     */
    public void close() {
        closeRequested = true;
        connected = false;
        if (socketHandler != null) {
            socketHandler.stopHeartbeat();
        }
        if (connection != null) {
            if (connection.isOpen()) {
                connection.close();
            }
        }
        SignalListener closed;
        synchronized (this) {
            closed = listener;
            listener = null;
        }
        if (closed != null) {
            closed.onDisconnected(1000, "");
        }
        // shutdownNow interrupts the connect task if it is still waiting in the 3-second get; a
        // later client for the same IP gets a fresh executor from NamedThreadPool.execute.
        ThreadPoolManager.getPool("MirrorChannelSocketClient" + deviceId).shutdown();

    }

    private void stopFactory() {
        // Clearing the field makes a later call pass null instead of the same factory.
        WebSocketFactoryUtil.stopInBackground(factory, "SignalSocketClient");
        factory = null;
    }


    public boolean isConnected() {
        if (connection == null) {
            return false;
        }
        return connection.isOpen();
    }

    /**
     * Set by onFrame on the first pong and never reset; until then the heartbeat does not close on
     * timeout.
     */
    public boolean pongReceived = false;

    private class SocketHandler implements WebSocket.OnBinaryMessage, WebSocket.OnTextMessage, WebSocket.OnFrame {

        private WebSocket.FrameConnection frameConnection;
        /**
         * Seeded in onOpen and refreshed on each pong; the heartbeat measures silence from this
         * time.
         */
        private long lastPongTime;

        Timer heartbeatTimer;
        long latency = 0;
        final byte[] pingPayload = "Ping".getBytes();
        /**
         * 0x9 is the WebSocket ping control opcode, sent through the frame connection captured in
         * onHandshake.
         */
        final byte pingOpcode = 0x9;

        private void sendPing() {
            try {
                if (frameConnection != null && connected) {
                    frameConnection.sendControl(pingOpcode, pingPayload, 0, pingPayload.length);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Starts at most one timer per handler; the first tick runs at once and the rest every
         * getHeartBeatTime() ms.
         */
        private void startHeartbeat() {
            if (heartbeatTimer == null) {
                heartbeatTimer = new Timer();
                heartbeatTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (!connected) {
                            close();
                            return;
                        }
                        // Example: last pong at 10000 ms and a tick at 16000 give latency 6000;
                        // with a timeout of 5000 the client closes, but only if a pong was ever
                        // received.
                        latency = System.currentTimeMillis() - lastPongTime;
                        if (latency > MirrorCastApplication.getInstance().getHeartBeatTimeOut()) {
                            if (pongReceived) {
                                WXCastLog.d("SignalSocketClient", "heartBeatTimeOut");
                                close();
                                return;
                            }
                        }
                        // Sending on a pool thread keeps a slow send from holding up the Timer
                        // thread.
                        ThreadPoolManager.getPool("heartBeat").execute(new Runnable() {
                            @Override
                            public void run() {
                                sendPing();
                            }
                        });
                    }

                }, 0, MirrorCastApplication.getInstance().getHeartBeatTime());
            }
        }

        /**
         * The 'heartBeat' pool name is shared by every client, so this shuts down pending pings
         * for all of them; the next execute builds a new executor.
         */
        private void stopHeartbeat() {
            ThreadPoolManager.getPool("heartBeat").shutdown();
            if (heartbeatTimer != null) {
                heartbeatTimer.cancel();
                heartbeatTimer = null;
            }
        }


        // 来自服务器的回调，各种通知
        @Override
        public void onOpen(WebSocket.Connection connection) {
            // Set before startHeartbeat so the timer's immediate first tick does not see false and
            // close the new link.
            connected = true;
            lastPongTime = System.currentTimeMillis();
            SignalSocketClient.this.connection = connection;
            SignalSocketClient.this.connection.setMaxBinaryMessageSize(512000);
            SignalSocketClient.this.connection.setMaxTextMessageSize(102400);

            startHeartbeat();

            state = 1;
            // closeRequested covers a close() that came before the socket opened; connected covers
            // one that ran during the lines above.
            if (!connected || closeRequested) {
                close();
                return;
            }
            if (listener != null) {
                listener.onConnected(SignalSocketClient.this);
            }


        }

        @Override
        public void onHandshake(WebSocket.FrameConnection connection) {
            frameConnection = connection;
        }

        @Override
        public void onClose(int error, String message) {
            // Runs when the socket closes from either side, including after close(), and is the
            // path after connecting that stops the factory.
            state = 2;
            connected = false;
            SignalListener closed;
            synchronized (SignalSocketClient.this) {
                closed = listener;
                listener = null;
            }
            if (closed != null) {
                closed.onDisconnected(error, message);
            }
            stopHeartbeat();
            stopFactory();
            ThreadPoolManager.getPool("MirrorChannelSocketClient" + deviceId).shutdown();
            WXCastLog.d("SignalSocketClient", "与服务器相连的webSocket onClose! code:" + error + " message:" + message + " id:" + deviceId);
        }

        /**
         * Ponged received.
         *
         * @param frameType the frame type
         * @return the boolean
         */
        @Override
        public boolean onFrame(byte frameType, byte type, byte[] data, int offset, int length) {

            // Only pong frames update the timing; returning false leaves every frame to Jetty's
            // normal dispatch.
            if ((this.frameConnection) != null && (this.frameConnection.isPong(type))) {
                pongReceived = true;
                lastPongTime = System.currentTimeMillis();
            }
            return false;
        }

        //控制事件
        @Override
        public void onMessage(String data) {
            if (!connected) {
                close();
                return;
            }
            WXCastLog.d("SignalSocketClient", "client onMessage:" + data);

            try {
                JSONObject json = new JSONObject(data);
                // Messages without Action, or with another action code, are ignored; a missing or
                // non-integer field throws JSONException, which is printed, and the message is
                // dropped.
                if (json.has("Action")) {
                    int action = json.getInt("Action");
                    if (action == 102) {
                        MirrorHelper.getInstance().startMirrorToDevice(config.getIp());
                    } else if (action == 103) {
                        //投屏失败
                        CastStatusNotifier.getInstance().notifyDataChanged("MIRROR_FAIL", new StringPair(config.getIp(), " "));
                    } else if (action == 107) {
                        MirrorHelper.getInstance().stopDeviceMirror(config.getIp(), false);
                    } else if (action == 108) {
                        // Example: {"Action":108,"Data":{"Quality":2}} calls onSetQuality with
                        // this device's IP and 2; with no callback registered the value is
                        // discarded.
                        if (json.has("Data")) {
                            JSONObject data1 = json.getJSONObject("Data");
                            int quality = data1.getInt("Quality");
                            if (MirrorCastApplication.getInstance().getCastActionCallback() != null) {
                                MirrorCastApplication.getInstance().getCastActionCallback().onSetQuality(config.getIp(), quality);
                            }
                        }

                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onMessage(byte[] data, int offset, int length) {

        }
    }

    /**
     * Messages sent before onOpen or after the socket closes are dropped silently; send failures
     * are only logged.
     */
    public void sendMessage(String msg) {
        WXCastLog.d("SignalSocketClient", " sendMsg:" + msg);
        if (connection != null && isConnected()) {
            try {
                connection.sendMessage(msg);
            } catch (IOException e) {
                Log.d("SignalSocketClient", "IOException:" + e.toString());
                e.printStackTrace();
            }
        }

    }


    public DeviceModel getConfig() {
        return config;
    }

    public interface SignalListener {
        void onDisconnected(int code, String status);

        void onConnected(SignalSocketClient client);

        void onConnectFailed();
    }

    /**
     * The connect runs on another thread from the constructor, so callbacks that fire before this
     * call find no listener.
     */
    public void setListener(SignalListener pListener) {
        listener = pListener;
    }

}
