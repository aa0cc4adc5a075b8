/*
 * Connects to a sender's mirror WebSocket and turns its binary messages into frames, size events
 * and keep-alive state. The constructor opens the socket on a per-IP pool thread. The listener
 * then sorts each message by its leading bytes: whole JPEGs go straight to the mirror listener,
 * and 4-byte-marked chunks are gathered in a 1 MiB buffer until an end marker and queued on a
 * SocketDataHelper. Everything else is read as a text command. After onOpen a timer sends PING
 * every second, and the first PONG starts a heartbeat timer. closeRequested and connectState are
 * shared by the pool thread, both timers and the Jetty callbacks, which is how close() and onOpen
 * settle a close that was asked for during connecting.
 */
package com.pelnemex.amcastreceiver.client;

import android.text.TextUtils;

import com.pelnemex.amcastreceiver.MirrorCastApplication2;
import com.pelnemex.amcastreceiver.api.log.ApiLogger;
import com.pelnemex.amcastreceiver.helper.SocketDataHelper;
import com.pelnemex.amcastreceiver.manager.AMCastDeviceManager;
import com.pelnemex.amcastreceiver.manager.MirrorDisplayManager;
import com.pelnemex.amcastreceiver.manager.ThreadPoolManager;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;
import com.pelnemex.wxcastcommonlib.utils.WebSocketFactoryUtil;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.eclipse.jetty.websocket.WebSocket;
import org.eclipse.jetty.websocket.WebSocketClient;
import org.eclipse.jetty.websocket.WebSocketClientFactory;
import org.json.JSONObject;

public class MirrorSocketClient {

    private static final String MIRROR_SOCKET_TAG = "AndroidMirrorSocketClient";

    /**
     * Text commands are matched by prefix: the resolution replies carry "width_height" after the
     * prefix and the rotation reply carries one integer.
     */
    private static final String MSG_ROTATION_STATUS_RESP = "cmd-Resolution-Resp:";
    private static final String MSG_GET_MP_STATUS_RESP = "cmd-GetMP-Resp:";
    private static final String MSG_ORIGINAL_RESOLUTION_STATUS_RESP = "cmd-OriginalResolution-Resp:";
    private static final String MSG_ROTATION_RESP = "cmd-Rotation-Resp:";

    /**
     * 连接建立后记录的本地模式标识
     */
    public static boolean isLocalMode = false;

    /**
     * 收到第一帧数据后发送的投屏成功指令
     */
    private final static String CAST_Key = "cmd_CastSuccess_Req:";

    /**
     * Set only by the text commands in onMessage and read through the getters; they stay 0 until
     * the matching command arrives.
     */
    private int rotation;
    private int width;
    private int height;

    /**
     * 0 - 正在建立连接
     * 1 - onOpen
     * 2 - onClose
     */
    private int connectState;

    /**
     * 发送数据的连接
     */
    public WebSocket.Connection connection;

    /**
     * 当前连接的设备ip
     */
    String deviceIp = "";

    /**
     * 当前连接状态，请求关闭的状态标识
     */
    private boolean closeRequested;
    /**
     * Set by the heartbeat just before close(), so that onClose reports error -2 instead of a
     * close-code result; onOpen resets it.
     */
    public boolean timedOut;

    /**
     * ping服务器，1s一次
     */
    Timer pingTimer;

    /**
     * 发送PING后服务端给出回应，取得的时间，最后一次的时间戳
     */
    private long lastPongTime;

    /**
     * 心跳检测，每1s检测一次，主要检测三个服务
     */
    Timer heartBeatTimer;

    /**
     * 心跳延时时间
     */
    long heartBeatDelay;

    /**
     * 主要判断心跳检测是否是第一次，如果是第一次，心跳检测不启动，在起箭ping的时候，收到PONG了才能启动心跳检测
     */
    private boolean heartBeatFirst = true;

    /**
     * 是否在等待第一帧数据
     */
    private boolean waitingForFirstFrame = true;
    /**
     * Created lazily on the first assembled frame, then stopped and set to null on a resolution
     * change, so the next frame starts a fresh one; close() and onClose stop it but keep the
     * reference.
     */
    private SocketDataHelper frameDecoder;

    private WebSocketClientFactory clientFactory;

    private void stopClientFactory() {
        WebSocketFactoryUtil.stopInBackground(clientFactory, MIRROR_SOCKET_TAG);
        clientFactory = null;
    }

    /**
     * Returns at once; the connect runs on the pool named "AndroidMirrorSocket" plus the IP, the
     * same name that close() and onClose shut down, so the pool and the deviceIp field must match.
     */
    public MirrorSocketClient(final String ip, final int port, final boolean localMode) {
        WXCastLog.d("AndroidMirrorSocketClient", "start open client ip:" + ip + "port :" + port);
        ThreadPoolManager.getPool("AndroidMirrorSocket" + ip).execute(new Runnable() {
            @Override
            public void run() {
                try {
                    connectState = 0;
                    deviceIp = ip;
                    String furl = "ws://" + ip + ":" + port + "/mirror.do";
                    String params = "?pkg=com.pelnemex.mirror&module=mirror&Key=";
                    JSONObject jsonObject = new JSONObject();
                    // The three application values go as JSON in the URL-encoded Key query
                    // parameter, e.g. Key=%7B%22deviceName%22%3A...%7D.
                    jsonObject.put("deviceName", MirrorCastApplication2.getInstance().getAppKey());
                    jsonObject.put("deviceType", MirrorCastApplication2.getInstance().getUiMode());
                    jsonObject.put("DEVICE_ID", MirrorCastApplication2.getInstance().getChannel());
                    furl = furl + params + MirrorSocketClient.urlEncode(jsonObject.toString());
                    ApiLogger.logDebug(MIRROR_SOCKET_TAG, "mirror uri:" + furl);

                    WebSocketClientFactory webSocketClientFactory = new WebSocketClientFactory();
                    webSocketClientFactory.start();
                    clientFactory = webSocketClientFactory;
                    WebSocketClient webSocketClient = webSocketClientFactory.newWebSocketClient();
                    webSocketClient.setOrigin(furl);
                    // 512000 bytes, the same value onOpen sets on the connection (500 * 1024);
                    // text is capped at 102400 bytes in both places.
                    webSocketClient.setMaxBinaryMessageSize(512000); // 500k
                    webSocketClient.setMaxTextMessageSize(1024 * 100); // 100k
                    webSocketClient.setProtocol("ApowerMirror");
                    // One hour (3,600,000 ms); liveness is judged by the PING/PONG heartbeat
                    // rather than by idle time.
                    webSocketClient.setMaxIdleTime(60 * 60 * 1000);

                    // Blocks this pool thread for at most 4 seconds; a timeout, a bad URI or a
                    // JSON error all land in the catch below, which marks the state closed, stops
                    // the factory, shuts the pool and drops the device. isLocalMode is set only
                    // after a successful open.
                    webSocketClient.open(new URI(furl), socketListener).get(4, TimeUnit.SECONDS);
                    isLocalMode = localMode;

                } catch (Exception e) {
                    connectState = 2;
                    stopClientFactory();
                    ThreadPoolManager.getPool("AndroidMirrorSocket" + deviceIp).shutdown();
                    ApiLogger.logError(MIRROR_SOCKET_TAG, "connect server error:" + e.getLocalizedMessage());
                    MirrorDisplayManager.getInstance().removeDevice(deviceIp);
                }
            }
        });
    }

    /**
     * 每1s发送一次PING消息，服务端返回PONG我们才知道连接还是通的
     */
    private void startPing() {
        // Only one ping timer runs: a second call, e.g. from a repeated onOpen, keeps the existing
        // one. The first PING goes out after 1 s and then every 1 s.
        if (pingTimer != null) {
            return;
        }
        pingTimer = new Timer();
        pingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (closeRequested) {
                    AMCastDeviceManager.getInstance().removeDevice(deviceIp);
                    MirrorDisplayManager.getInstance().removeDevice(deviceIp);
                    stopHeartBeat();
                    return;
                }
                // Sent as a binary message; the peer's "PONG" reply is handled in onMessage, where
                // it updates lastPongTime.
                String pingStr = "PING";
                byte[] pingBytes = pingStr.getBytes();
                sendData(pingBytes);
            }
        }, 1000, 1000);
    }

    private void stopPing() {
        if (pingTimer != null) {
            pingTimer.cancel();
            pingTimer = null;
        }
    }

    /**
     * 每1s检测一次心跳，如果心跳延迟超过 MirrorCastApplication2.getInstance().getTimeout()，
     * 且其他连接也都不再存活，就认为连接失败并关闭
     */
    private void startHeartBeat() {
        // Any earlier heartbeat timer is cancelled first, so a restart never leaves two timers
        // running; the first check runs at once and then every second.
        stopHeartBeat();
        heartBeatTimer = new Timer();
        heartBeatTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (closeRequested) {
                    AMCastDeviceManager.getInstance().removeDevice(deviceIp);
                    MirrorDisplayManager.getInstance().removeDevice(deviceIp);
                    stopHeartBeat();
                    return;
                }
                // Example: if getTimeout() gives 5000, the last PONG came at t=10,000 ms and the
                // check runs at t=15,001, the delay is 5001 > 5000 and the other two connections
                // are looked up. If either one is still alive, nothing is closed and the check
                // repeats a second later.
                heartBeatDelay = System.currentTimeMillis() - lastPongTime;
                if (heartBeatDelay > MirrorCastApplication2.getInstance().getTimeout()) {
                    WXCastLog.d(MIRROR_SOCKET_TAG, "heartBeat TIMEOUT" + System.currentTimeMillis());
                    // 镜像断开了，查询其他连接的心跳状态
                    boolean qrAlive = false;
                    // A client missing from its manager counts as not alive, so with no channel
                    // and no audio client a PONG timeout alone closes the mirror.
                    ChannelSocketClient channelClient = AMCastDeviceManager.getInstance().getClients().get(deviceIp);
                    if (channelClient != null) {
                        qrAlive = channelClient.heartbeatAlive;
                    }

                    boolean audioAlive = false;
                    AudioSocketClient audioClient = MirrorDisplayManager.getInstance().getDisplayClients().get(deviceIp);
                    if (audioClient != null) {
                        audioAlive = audioClient.alive;
                    }

                    if (!qrAlive && !audioAlive) {
                        WXCastLog.d(MIRROR_SOCKET_TAG, "三个连接全部异常超时");
                        timedOut = true;
                        close();
                        stopHeartBeat();
                    }
                }
            }
        }, 0, 1000);
    }

    private void stopHeartBeat() {
        if (heartBeatTimer != null) {
            heartBeatTimer.cancel();
            heartBeatTimer = null;
        }
    }

    public static String urlEncode(String url) {
        // Null or empty input gives "", and so does any encoding exception.
        if (null == url || url.equals("")) {
            WXCastLog.d("AndroidMirrorSocketClient", "toURLEncoded error:" + url);
            return "";
        }
        try {
            // Re-decodes the default-charset bytes as UTF-8, which leaves the text unchanged where
            // the platform charset is UTF-8, as on Android. URLEncoder then form-encodes it, e.g.
            // {"a":1} becomes %7B%22a%22%3A1%7D and a space becomes '+'.
            String s = new String(url.getBytes(), "UTF-8");
            s = URLEncoder.encode(s, "UTF-8");
            return s;
        } catch (Exception e) {
            WXCastLog.d("AndroidMirrorSocketClient", "toURLEncoded error:" + url + e.toString());

        }
        return "";
    }

    public void close() {
        // The flag becomes true only while connecting (state 0): onOpen, the timer tasks, sendData
        // and onMessage then each see it and finish the close. When the socket is already open or
        // closed, the flag is set back to false.
        closeRequested = connectState == 0;
        // The timers are stopped before the connection is closed, so no PING is written to a
        // closing socket.
        stopPing();
        stopHeartBeat();
        if (connection != null && connection.isOpen()) {
            connection.close();
            WXCastLog.d("AndroidMirrorSocketClient", "socket close mConnection open");
        } else {
            WXCastLog.d("AndroidMirrorSocketClient", "socket close mConnection notOpen");
        }
        if (null != frameDecoder) {
            frameDecoder.stop();
        }

        ThreadPoolManager.getPool("AndroidMirrorSocket" + deviceIp).shutdown();
    }

    public void sendData(byte[] content) {
        // Writing after a close request while connecting re-runs close() instead of sending; a
        // null or empty payload is dropped without error.
        if (closeRequested) {
            WXCastLog.d("AndroidMirrorSocketClient", "sendData 检测关闭 close");
            close();
            return;
        }
        if (content == null || content.length == 0) {
            return;
        }

        try {
            if (connection != null && connection.isOpen()) {
                // Sends only while the connection is open; an IOException is logged and never
                // reaches the caller.
                connection.sendMessage(content, 0, content.length);
            }
        } catch (IOException ex) {
            WXCastLog.e(ex, "sendMessage() exception : ");
            ex.printStackTrace();
        }
    }

    private WebSocket socketListener = new WebSocket.OnBinaryMessage() {
        List<byte[]> frameChunks = new ArrayList<>();
        int chunkCount = 0;

        // 1,048,576 bytes, the largest frame that can be assembled from header and end chunks.
        static final int BUFFER_SIZE = 1024 * 1024;
        // A frame larger than 1 MiB makes put throw BufferOverflowException, and the partial
        // frame is discarded.
        final ByteBuffer frameBuffer = ByteBuffer.allocate(BUFFER_SIZE);
        // Bytes stored for the current frame, kept equal to the buffer's position until the frame
        // is extracted.
        int frameBufferSize = 0;

        @Override
        public void onMessage(byte[] data, int offset, int length) {
            if (closeRequested) {
                WXCastLog.d("AndroidMirrorSocketClient", " onMessage 检测已经关闭 close");
                close();
                return;
            }
            long time = System.currentTimeMillis();

            try {
                // The message type comes from its first bytes, tested in order: FF D8 FF (whole
                // JPEG), then 00 00 00 00 (frame chunk), then 00 00 00 02 (last chunk), else text.
                // The tests read bytes from offset whatever the length is, and an index past the
                // array end is caught below, so that message is dropped.
                if (isJpegStart(data, offset)) {
                    // A JPEG-first stream reports onStreamSizeChanged(ip, 0, 0) once per open. It
                    // clears waitingForFirstFrame, so the cast-success command further down is not
                    // sent for it.
                    if (waitingForFirstFrame) {
                        if (MirrorCastApplication2.getInstance().getMirrorListener() != null) {
                            MirrorCastApplication2.getInstance().getMirrorListener().onStreamSizeChanged(deviceIp, 0, 0);
                        }
                        waitingForFirstFrame = false;
                    }

                    // Copied so that the listener receives an array holding exactly this message's
                    // bytes.
                    byte[] datachunk = new byte[length];
                    System.arraycopy(data, offset, datachunk, 0, length);
                    if (MirrorCastApplication2.getInstance().getMirrorListener() != null) {
                        MirrorCastApplication2.getInstance().getMirrorListener().onStreamData(datachunk, deviceIp);
                    }
                } else if (isFrameHeader(data, offset)) {
                    // The 4-byte marker is skipped: a 1000-byte chunk adds 996 bytes. Any number
                    // of header chunks may arrive before the end chunk.
                    frameBuffer.put(data, offset + 4, length - 4);
                    frameBufferSize += length - 4;
                } else if (isFrameEnd(data, offset)) {
                    frameBuffer.put(data, offset + 4, length - 4);
                    frameBufferSize += length - 4;

                    // 创建一帧图片数据
                    ((Buffer) frameBuffer).flip();
                    byte[] datachunk = new byte[frameBufferSize];
                    frameBuffer.get(datachunk, 0, frameBufferSize);
                    ((Buffer) frameBuffer).clear();
                    // The first assembled frame after each onOpen sends "cmd_CastSuccess_Req:"
                    // once.
                    if (waitingForFirstFrame) {
                        try {
                            byte[] castSuccess = CAST_Key.getBytes();
                            sendData(castSuccess);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        waitingForFirstFrame = false;
                    }
                    // 处理数据
                    frameBufferSize = 0; // 重置缓冲区
                    // The decoder is built and its dispatch started before the first enqueue;
                    // after a resolution change this happens again.
                    if (frameDecoder == null) {
                        frameDecoder = new SocketDataHelper(deviceIp);
                        frameDecoder.startDispatch();
                    }
                    frameDecoder.enqueue(datachunk);

                } else {
                    // Decoded with the platform default charset. A bad number or a missing "_"
                    // part throws, and the generic catch below only logs it.
                    String info = new String(data, offset, length);
                    if (info.startsWith(MSG_ROTATION_STATUS_RESP)) {
                        WXCastLog.d(MIRROR_SOCKET_TAG, "start " + info);
                        // Example: "cmd-Resolution-Resp:1080_1920" gives w=1080, h=1920. The
                        // decoder is dropped so frames of the new size start with a new one, then
                        // the listeners are told.
                        String wh = info.substring(MSG_ROTATION_STATUS_RESP.length());
                        String[] values = wh.split("_");
                        int w = Integer.valueOf(values[0]);
                        int h = Integer.valueOf(values[1]);
                        if (frameDecoder != null) { // 重置一下
                            frameDecoder.stop();
                            frameDecoder = null;
                        }
                        if (MirrorCastApplication2.getInstance().getConnectionListener() != null) {
                            MirrorCastApplication2.getInstance().getConnectionListener().onSessionSizeChanged(deviceIp, w, h);
                        }
                        if (MirrorCastApplication2.getInstance().getCallback() != null) {
                            // 旋转状态改变
                            MirrorCastApplication2.getInstance().getCallback().onStop();
                        }
                    } else if (info.startsWith(MSG_GET_MP_STATUS_RESP)) {
                        if (MirrorCastApplication2.getInstance().getCallback() != null) {
                            // 要麦克风
                            MirrorCastApplication2.getInstance().getCallback().onMicrophoneRequested();
                        }
                    } else if (info.startsWith(MSG_ORIGINAL_RESOLUTION_STATUS_RESP)) {
                        String wh = info.substring(MSG_ORIGINAL_RESOLUTION_STATUS_RESP.length());
                        String[] values = wh.split("_");
                        // Only stored for getWidth/getHeight; nothing here is reset or notified.
                        width = Integer.valueOf(values[0]);
                        height = Integer.valueOf(values[1]);
                    } else
                        // 手机发来横竖屏
                        if (info.startsWith(MSG_ROTATION_RESP)) {
                            String rotate = info.substring(MSG_ROTATION_RESP.length());
                            // Example: "cmd-Rotation-Resp:90" stores 90 for getRotation.
                            rotation = Integer.valueOf(rotate);
                        } else if (info.startsWith("PONG")) {
                            // 收到pong，可能是PING发过去的回复得到的
                            lastPongTime = System.currentTimeMillis();
                            // The heartbeat starts only on the first PONG after each onOpen, so
                            // timeouts are never judged before the peer has answered once.
                            // lastPongTime was just set, so the first check sees a delay near 0.
                            if (heartBeatFirst) {
                                WXCastLog.d(MIRROR_SOCKET_TAG, "receive PONG heartBeatFirst");
                                heartBeatFirst = false;
                                startHeartBeat();
                            }
                        }
                }
            } catch (BufferOverflowException e) {
                // The partial frame is discarded. Chunks of the same frame that come after the
                // overflow are collected afresh, so the next end marker yields only those tail
                // bytes.
                WXCastLog.e(MIRROR_SOCKET_TAG, "onMessage: " + e.toString());
                ((Buffer) frameBuffer).clear();
                frameBufferSize = 0;
            } catch (Exception e) {
                WXCastLog.e(MIRROR_SOCKET_TAG, "onMessage: " + e.toString());
                e.printStackTrace();
            }
        }

        /**
         * 数据是否为某一帧的结束
         *
         * @param data   数据
         * @param offset 数据偏移
         * @return 是帧结束则为true
         */
        private boolean isFrameEnd(byte[] data, int offset) {
            // Compares the 4 bytes at offset with the end marker; a new marker array is built on
            // every call.
            byte[] endIdentifier = new byte[]{0, 0, 0, (byte) 0x02};
            for (int i = 0; i < 4; i++) {
                if (data[i + offset] != endIdentifier[i]) {
                    return false;
                }
            }
            return true;
        }

        /**
         * 数据是否为某一帧的开始
         *
         * @param data   数据
         * @param offset 偏移
         * @return 是帧头则为true
         */
        private boolean isFrameHeader(byte[] data, int offset) {
            // Compares the 4 bytes at offset with the all-zero chunk marker.
            byte[] header = new byte[]{0, 0, 0, (byte) 0x00};
            for (int i = 0; i < 4; i++) {
                if (data[i + offset] != header[i]) {
                    return false;
                }
            }
            return true;
        }

        /**
         * 是否是JPEG的开始
         *
         * @param data   数据
         * @param offset 偏移
         * @return 是JPEG开头则为true
         */
        private boolean isJpegStart(byte[] data, int offset) {
            // Only the first 3 bytes are tested (the JPEG start-of-image marker followed by a
            // marker byte).
            byte[] first = new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff};
            for (int i = 0; i < 3; i++) {
                if (data[i + offset] != first[i]) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public void onOpen(WebSocket.Connection connection) {
            // Per-connection flags are reset here, so a reopened client again waits for a first
            // frame and a first PONG.
            heartBeatFirst = true;
            timedOut = false;
            ApiLogger.logDebug(MIRROR_SOCKET_TAG, "与服务器相连的webSocket onOpen!");
            MirrorSocketClient.this.connection = connection;
            MirrorSocketClient.this.connection.setMaxBinaryMessageSize(500 * 1024);
            MirrorSocketClient.this.connection.setMaxTextMessageSize(100 * 1024);
            waitingForFirstFrame = true;
            // The ping starts before the close-request check, and close() stops it again when a
            // close was asked for during connecting; in that case onSessionStart is never sent.
            startPing();
            connectState = 1;
            if (closeRequested) {
                close();
                return;
            }
            if (MirrorCastApplication2.getInstance().getConnectionListener() != null) {
                MirrorCastApplication2.getInstance().getConnectionListener().onSessionStart(deviceIp);
            }
        }

        @Override
        public void onClose(int closeCode, String closeMessage) {
            // Removes the device from MirrorDisplayManager only; the AMCastDeviceManager entry is
            // left alone.
            connectState = 2;
            ApiLogger.logDebug(MIRROR_SOCKET_TAG, "与服务器相连的webSocket onClose! code:" + closeCode + " message:" + closeMessage);
            MirrorDisplayManager.getInstance().removeDevice(deviceIp);
            stopPing();
            stopHeartBeat();
            if (null != frameDecoder) {
                frameDecoder.stop();
            }
            if (MirrorCastApplication2.getInstance().getConnectionListener() != null) {
                // Error code: -2 when the heartbeat timed out, 0 for close code 1000, -1 for any
                // other code; a null close message is passed on as "".
                int error = 0;
                if (timedOut) {
                    error = -2;
                } else {
                    // 1000 为正常关闭
                    error = closeCode == 1000 ? 0 : -1;
                }
                MirrorCastApplication2.getInstance().getConnectionListener().onSessionError(deviceIp, error, TextUtils.isEmpty(closeMessage) ? "" : closeMessage);
            }
            // The factory and pool are released here, after the listener has been told.
            stopClientFactory();
            ThreadPoolManager.getPool("AndroidMirrorSocket" + deviceIp).shutdown();
        }
    };

    /**
     * Last height from the original-resolution command, 0 before it arrives.
     */
    public int getHeight() {
        return height;
    }

    /**
     * Last value from the rotation command, 0 before it arrives.
     */
    public int getRotation() {
        return rotation;
    }

    /**
     * Last width from the original-resolution command, 0 before it arrives.
     */
    public int getWidth() {
        return width;
    }
}
