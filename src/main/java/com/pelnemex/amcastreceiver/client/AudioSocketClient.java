/*
 * Connects out to a sender's audio WebSocket at /mirrorVoice.do, reassembles framed audio chunks
 * and hands each complete chunk to the status callback's onAudioReceived. The constructor opens
 * the socket on a pool named after the address. onOpen starts a one-second PING timer, and the
 * first PONG starts a one-second heartbeat that closes the client when no PONG arrives within the
 * application timeout and the address has no mirror or preview client. close, onOpen, onMessage
 * and both timers share the closing flag, so a close requested early is carried out when the
 * socket opens or at the next tick or message.
 */
package com.pelnemex.amcastreceiver.client;

import com.pelnemex.amcastreceiver.MirrorCastApplication2;
import com.pelnemex.amcastreceiver.api.log.ApiLogger;
import com.pelnemex.amcastreceiver.manager.MirrorDisplayManager;
import com.pelnemex.amcastreceiver.manager.ThreadPoolManager;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;
import com.pelnemex.wxcastcommonlib.utils.WebSocketFactoryUtil;

import java.io.IOException;
import java.net.URI;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.eclipse.jetty.websocket.WebSocket;
import org.eclipse.jetty.websocket.WebSocketClient;
import org.eclipse.jetty.websocket.WebSocketClientFactory;

public class AudioSocketClient {

    private final String logTag = "AndroidAudioSocketClient";
    /**
     * Cleared by a heartbeat timeout and set again by every PONG.
     */
    public boolean alive = true;
    boolean opened = true;
    /**
     * The heartbeat only starts after the first PONG has set this, so pongDelay is never measured
     * from 0.
     */
    private long lastPongTime;
    private boolean closing;
    /**
     * Makes the first complete chunk of a connection trigger onAudioStart; onClose resets it for
     * the next connection.
     */
    boolean audioStarted = false;
    private boolean firstHeartBeat = true;
    //声音部分
    final ByteBuffer audioBuffer = ByteBuffer.allocate(10240);
    /**
     * Number of payload bytes currently held in audioBuffer, bounded by its 10240-byte capacity.
     */
    int bufferedLength = 0;
    //和后台的通信
    private int connectState;

    /**
     * Only called on the first PONG; the null check keeps a single timer, which ticks at once and
     * then every 1000 ms.
     */
    private void startHeartBeat() {
        if (heartBeatTimer == null) {
            heartBeatTimer = new Timer();
            heartBeatTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (closing) {
                        close();
                        return;
                    }
                    pongDelay = System.currentTimeMillis() - lastPongTime;
                    // Example: with a timeout of 5000 and the last PONG at 10000, a tick at 15001
                    // gives pongDelay 5001 and marks the client dead.
                    if (pongDelay > MirrorCastApplication2.getInstance().getTimeout()) {
                        WXCastLog.d("AndroidAudioSocketClient", serverIp + "heartBeat TIMEOUT" + System.currentTimeMillis());
                        alive = false;
                        // While the address still has a mirror or preview client, only alive is
                        // cleared and the socket stays open.
                        if (!MirrorDisplayManager.getInstance().getMirrorClients().containsKey(serverIp) &&
                                !MirrorDisplayManager.getInstance().getPreviewClients().containsKey(serverIp)) {
                            close();
                        }
                    }
                }
            }, 0, 1000);
        }
    }

    Timer pingTimer;

    /**
     * Sends PING every second, the first one a second after onOpen; the replies feed the
     * heartbeat.
     */
    private void startPing() {
        if (pingTimer == null) {
            pingTimer = new Timer();
            pingTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (closing) {
                        close();
                        return;
                    }
                    sendMessage2("PING".getBytes());
                }
            }, 1000, 1000);
        }
    }

    private void stopHeartBeat() {
        if (heartBeatTimer != null) {
            heartBeatTimer.cancel();
            heartBeatTimer = null;
        }
    }

    private void stopPing() {
        if (pingTimer != null) {
            pingTimer.cancel();
            pingTimer = null;
        }
    }

    private volatile WebSocketClientFactory factory;

    /**
     * Hands the factory to WebSocketFactoryUtil to stop in the background and drops the reference
     * to it.
     */
    private void stopFactory() {
        WebSocketFactoryUtil.stopInBackground(factory, logTag);
        factory = null;
    }

    Timer heartBeatTimer;
    String serverIp = "";

    /**
     * Returns at once; the connect runs on a pool named "AudioSocket" plus the address, which a
     * failed connect and close both shut down.
     */
    public AudioSocketClient(final String ip, final int port) {
        ThreadPoolManager.getPool("AudioSocket" + ip).execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // 0 while connecting, 1 after onOpen, 2 after a failed connect or onClose.
                    connectState = 0;
                    serverIp = ip;
                    String uri = "ws://" + ip + ":" + port + "/mirrorVoice.do";
                    // The query string marking the mirror package and module is part of both the
                    // origin and the URI that is opened.
                    String mirrorUri = uri + "?pkg=com.pelnemex.mirror&module=mirror";
                    ApiLogger.logDebug(logTag, "mirror uri:" + mirrorUri);
                    factory = new WebSocketClientFactory();
                    factory.start();
                    WebSocketClient wsClient = factory.newWebSocketClient();
                    wsClient.setOrigin(mirrorUri);
                    // Binary frames up to 512000 bytes and text up to 102400; the idle limit is
                    // one hour, leaving liveness to PING and PONG.
                    wsClient.setMaxBinaryMessageSize(512000);
                    wsClient.setMaxTextMessageSize(102400);
                    wsClient.setProtocol("ApowerMirror");
                    wsClient.setMaxIdleTime(3600000);
                    Future<WebSocket.Connection> future = wsClient.open(new URI(mirrorUri), socket);
                    future.get(8, TimeUnit.SECONDS);// wait up to eight seconds for connect
                } catch (Exception e) {
                    // A failed or timed-out connect marks the state closed, stops the factory,
                    // shuts the pool and removes the device, without calling onClientDisconnect.
                    connectState = 2;
                    stopFactory();
                    ThreadPoolManager.getPool("AudioSocket" + ip).shutdown();
                    ApiLogger.logError(logTag, "connect server error:" + e.getLocalizedMessage());
                    MirrorDisplayManager.getInstance().removeDevice(serverIp);
                }
            }
        });
    }

    public WebSocket.Connection connection;
    /**
     * Receives the connection's open, close and binary message events.
     */
    private WebSocket socket = new WebSocket.OnBinaryMessage() {
        List<byte[]> pendingFrames = new ArrayList<>();
        int pendingLength = 0;

        @Override
        public void onOpen(Connection conn) {
            ApiLogger.logDebug(logTag, "与服务器相连的webSocket onOpen!");
            connection = conn;
            connection.setMaxBinaryMessageSize(512000);
            connection.setMaxTextMessageSize(102400);
            connectState = 1;
            // A close requested while connecting is carried out here, before the app hears of the
            // connection.
            if (closing) {
                close();
                return;
            }
            opened = true;
            if (MirrorCastApplication2.getInstance().getStatusCallback() != null) {
                MirrorCastApplication2.getInstance().getStatusCallback().onClientConnect(serverIp, "");
            }
            startPing();
        }

        @Override
        public void onClose(int code, String message) {
            // Stops both timers and the factory and resets audioStarted before reporting
            // onClientDisconnect.
            connectState = 2;
            ApiLogger.logDebug(logTag, "与服务器相连的webSocket onClose! code:" + code + " message:" + message);
            MirrorDisplayManager.getInstance().removeDevice(serverIp);
            stopPing();
            stopHeartBeat();
            stopFactory();
            audioStarted = false;
            if (MirrorCastApplication2.getInstance().getStatusCallback() != null) {
                MirrorCastApplication2.getInstance().getStatusCallback().onClientDisconnect(serverIp);
            }
        }

        @Override
        public void onMessage(final byte[] bytes, int offset, final int length) {
            if (closing) {
                close();
                return;
            }
            long time = System.currentTimeMillis();
            // A frame whose 4-byte header is 0,0,0,0 starts or continues a chunk, and 0,0,0,2 ends
            // it; header bytes are dropped. Example: a 1004-byte start frame then a 504-byte end
            // frame give bufferedLength 1000, then 1500, and a 1500-byte array reaches
            // onAudioReceived.
            if (length >= 4 && isStartPacket(bytes, offset)) {
                appendPayload(bytes, offset, length);
            } else if (length >= 4 && isEndPacket(bytes, offset)) {
                // If the end frame does not fit, the buffer has already been cleared, so the
                // partial chunk is dropped with no callback.
                if (!appendPayload(bytes, offset, length)) {
                    return;
                }
                ((Buffer) audioBuffer).flip();
                // The flip above makes the written bytes readable; exactly bufferedLength bytes
                // are copied out before the buffer is cleared for the next chunk.
                byte[] _bufferedData = new byte[bufferedLength];
                audioBuffer.get(_bufferedData, 0, bufferedLength);
                ((Buffer) audioBuffer).clear();
                if (!audioStarted) {
                    audioStarted = true;
                    if (MirrorCastApplication2.getInstance().getStatusCallback() != null) {
                        MirrorCastApplication2.getInstance().getStatusCallback().onAudioStart(serverIp);
                    }
                }
                bufferedLength = 0;
                if (MirrorCastApplication2.getInstance().getStatusCallback() != null) {
                    MirrorCastApplication2.getInstance().getStatusCallback().onAudioReceived(_bufferedData, serverIp);
                }
            } else {
                // Every other frame, including those shorter than 4 bytes, is read as text in the
                // platform charset; only the AudioReset response and PONG are acted on.
                String str = new String(bytes, offset, length);
                if (str.startsWith("cmd-AudioReset-Resp:")) {
                    if (MirrorCastApplication2.getInstance().getStatusCallback() != null) {
                        MirrorCastApplication2.getInstance().getStatusCallback().onAudioStart(serverIp);
                    }
                } else if (str.startsWith("PONG")) {
                    lastPongTime = System.currentTimeMillis();
                    alive = true;
                    // Only the first PONG starts the heartbeat, so no timeout is counted before
                    // the sender has answered once.
                    if (firstHeartBeat) {
                        WXCastLog.d(logTag, "receive PONG heartBeatFirst");
                        firstHeartBeat = false;
                        startHeartBeat();
                    }
                }
            }
        }

        // A payload larger than the space left clears the buffer and discards everything gathered
        // so far. Example: with 9500 bytes held, a 1000-byte payload exceeds the 740 remaining and
        // the whole chunk is lost.
        private boolean appendPayload(byte[] bytes, int offset, int length) {
            int payloadLength = length - 4;
            if (payloadLength > audioBuffer.remaining()) {
                ((Buffer) audioBuffer).clear();
                bufferedLength = 0;
                return false;
            }
            audioBuffer.put(bytes, offset + 4, payloadLength);
            bufferedLength += payloadLength;
            return true;
        }

        private boolean isStartPacket(byte[] bytes, int offset) {
            return bytes[offset] == 0 && bytes[offset + 1] == 0 && bytes[offset + 2] == 0 && bytes[offset + 3] == 0;
        }

        private boolean isEndPacket(byte[] bytes, int offset) {
            return bytes[offset] == 0 && bytes[offset + 1] == 0 && bytes[offset + 2] == 0 && bytes[offset + 3] == 2;
        }

    };
    long pongDelay = 0;


    /**
     * Stops both timers and sets closing, so later ticks, onOpen and onMessage call close again.
     * With an open connection, disconnect is reported through onClose; otherwise
     * onClientDisconnect is sent directly.
     */
    public void close() {
        closing = connectState == 0;
        WXCastLog.d(logTag, " socket close");
        stopPing();
        stopHeartBeat();
        closing = true;
        if (connection != null && connection.isOpen()) {
            connection.close();
        } else if (MirrorCastApplication2.getInstance().getStatusCallback() != null) {
            MirrorCastApplication2.getInstance().getStatusCallback().onClientDisconnect(serverIp);
        }
        // Shuts the per-address pool that ran the connect.
        ThreadPoolManager.getPool("AudioSocket" + serverIp).shutdown();
    }


    /**
     * Skips null or empty data and any absent or closed connection; send errors are logged rather
     * than thrown.
     */
    public void sendMessage2(byte[] text) {
        if (text == null || text.length == 0) {
            return;
        }
        try {
            if (connection != null && connection.isOpen()) {
                connection.sendMessage(text, 0, text.length);
            }
        } catch (IOException e) {
            WXCastLog.e(e, "sendMessage() exception : ");
            e.printStackTrace();
        }
    }
}
