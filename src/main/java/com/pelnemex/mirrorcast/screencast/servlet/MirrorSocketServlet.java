/*
 * Runs the WebSocket endpoint that screen-mirroring receivers connect to, and tracks each
 * MirrorClient and its remote IP in two static copy-on-write lists that every method here shares.
 * A connect request is parsed into a client. On open, the client registers one shared screen
 * listener, joins the lists and requests media-projection permission. Encoded frames and
 * resolution or rotation changes then arrive through that listener and are broadcast to every open
 * connection. Control messages from a receiver are handled as prefixed commands, and a PING-driven
 * heartbeat closes a client whose pings stop unless its audio counterpart is still alive; closing
 * a connection lets onClose remove the client, and the last removal stops mirroring.
 */
package com.pelnemex.mirrorcast.screencast.servlet;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.mirrorcast.api.MirrorCastSender;
import com.pelnemex.mirrorcast.api.callback.RecordPermissionCallback;
import com.pelnemex.mirrorcast.event.DualFlagEvent;
import com.pelnemex.mirrorcast.event.VisibleEvent;
import com.pelnemex.mirrorcast.helper.MirrorHelper;
import com.pelnemex.mirrorcast.manager.ConnectionStateManager;
import com.pelnemex.mirrorcast.manager.MirrorSettingManager;
import com.pelnemex.mirrorcast.manager.ScreenEventManager;
import com.pelnemex.mirrorcast.manager.SecondarySignalChannelManager;
import com.pelnemex.mirrorcast.screencast.bean.StringPair;
import com.pelnemex.mirrorcast.screencast.mgr.CastStatusNotifier;
import com.pelnemex.mirrorcast.screencast.mgr.ThreadPoolManager;
import com.pelnemex.mirrorcast.screencast.mgr.WebStatusManager;
import com.pelnemex.mirrorcast.screencast.process.ChannelMsgSender;
import com.pelnemex.mirrorcast.service.AudioEncoderService;
import com.pelnemex.mirrorcast.service.CastScreenService;
import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil;
import com.pelnemex.mirrorcast.util.ScreenStateUtil;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.servlet.http.HttpServletRequest;

import org.eclipse.jetty.websocket.WebSocket;
import org.eclipse.jetty.websocket.WebSocketServlet;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MirrorSocketServlet extends WebSocketServlet {
    /**
     * clients and clientIps are kept in step: onOpen adds to both, and removeClient, close and
     * closeClients remove from both. CopyOnWriteArrayList lets the heartbeat timer, frame
     * broadcasts and socket callbacks iterate while others add or remove, without a
     * ConcurrentModificationException.
     */
    private static List<MirrorClient> clients = new CopyOnWriteArrayList<>();
    private static List<String> clientIps = new CopyOnWriteArrayList<>();
    /**
     * Set true when a receiver sends cmd_CastSuccess_Req: and cleared by resetCastingState; other
     * classes read this public static flag directly.
     */
    public static boolean isCasting = false;
    /**
     * An instance field of the servlet, so every MirrorClient it creates shares this one listener:
     * the first onOpen registers it, and the onClose that empties clients unregisters and clears
     * it.
     */
    private ScreenEventManager.ScreenEventListener mirrorListener;

    /**
     * Only the first client with a matching IP is closed. Its close() either closes the socket and
     * leaves removal to onClose, or removes the client from both lists at once.
     */
    public static void closeClientByIP(String ip) {
        for (MirrorClient client : clients) {
            if (client.getIp().equals(ip)) {
                client.close();
                break;
            }
        }
    }

    /**
     * Open connections are closed first, then both lists are cleared unconditionally, so clients
     * whose sockets were already closed are dropped as well.
     */
    public static void closeClients() {
        WXCastLog.d(MirrorSocketServlet.class.getSimpleName(), "closeClients !");
        for (MirrorClient client : clients) {
            WebSocket.Connection conn = client.getConnection();
            if (conn != null && conn.isOpen()) {
                WXCastLog.d(MirrorSocketServlet.class.getSimpleName(), "closeClients:" + client.getIp());
                client.close();
            }
        }
        clients.clear();
        clientIps.clear();
        resetCastingState();
        WXCastLog.d(MirrorSocketServlet.class.getSimpleName(), "closeClients notify ALL_DEVICE_DISCONNECT");
        // A null payload is passed here, while onClose passes the client that left.
        WebStatusManager.getInstance().notifyDataChanged("ALL_DEVICE_DISCONNECT", null);
    }

    /**
     * Posts one MIRROR_FAIL per connected client, so two receivers produce two notifications.
     */
    public static void notifyEncodeFail() {
        for (MirrorClient client : clients) {
            CastStatusNotifier.getInstance().notifyDataChanged("MIRROR_FAIL", new StringPair(client.getIp(), "encode Fail!"));
        }
    }

    /**
     * Mirroring is stopped only when SecondarySignalChannelManager reports no devices, so a cast
     * still in use by a secondary channel keeps running; isCasting is cleared either way.
     */
    public static void resetCastingState() {
        if (SecondarySignalChannelManager.getInstance().getDevices().size() == 0) {
            MirrorHelper.getInstance().stopMirror();
        }
        isCasting = false;
        WXCastLog.d(MirrorSocketServlet.class.getSimpleName(), "isCasting false");
    }

    public static void removeClient(MirrorClient client) {
        WXCastLog.d(MirrorSocketServlet.class.getSimpleName(), "removeClient");
        clients.remove(client);
        clientIps.remove(client.getIp());
    }

    /**
     * Sends the first length bytes of data as one binary frame to each client whose connection is
     * set and open; null or empty data sends nothing. An IOException from one client is logged and
     * the loop moves on, so one broken receiver does not block the rest.
     */
    public static void broadcastBytes(byte[] data, int length) {
        if (data == null || data.length == 0) {
            return;
        }
        // Iterating a CopyOnWriteArrayList walks a snapshot, so clients added or removed during
        // the send are not seen by this loop.
        List<MirrorClient> clients = getClients();
        for (MirrorClient client : clients) {
            WebSocket.Connection conn = client.getConnection();
            if (conn != null) {
                try {
                    if (conn.isOpen()) {
                        conn.sendMessage(data, 0, length);
                    }
                } catch (IOException e1) {
                    WXCastLog.e(e1, "sendMessage() exception : ");
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Replies go out through broadcastBytes as binary frames to every connected client, not only
     * to the one that asked; null or empty text sends nothing.
     */
    public static void sendMessage(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        broadcast(msg.getBytes());
    }

    @Override
    public WebSocket doWebSocketConnect(HttpServletRequest request, String s) {
        String ip = request.getRemoteAddr();
        WXCastLog.d(MirrorSocketServlet.class.getSimpleName(), "doWebSocketConnect ip:" + ip);
        if (clientIps.contains(ip)) {
            WXCastLog.d(MirrorSocketServlet.class.getSimpleName(), "mIPList contains ip:" + ip + " closeClientByIP");
            MirrorClient removeClient = null;
            for (MirrorClient client : clients) {
                if (client.getIp().equals(ip)) {
                    removeClient = client;
                }
            }
            if (removeClient != null) {
                removeClient.stopHeartBeat();
                removeClient.close();
            }
            clientIps.remove(ip);
            clients.remove(removeClient);
        }

        // Key holds a JSON object whose fields are all optional, read in the order
        // CollectVideoMode, deviceName, deviceType, ScreenWidth, ScreenHeight, IsFull. A
        // JSONException stops the parse, so later fields keep their defaults: for
        // {"ScreenWidth":"x","ScreenHeight":720}, getInt on "x" throws and the height stays 0.
        String key = request.getParameter("Key");
        String deviceName = "";
        int reqWidth = 0;
        int reqHeight = 0;
        boolean reqHighCompress = false;
        int collectMode = 0;
        int deviceType = 3;
        if (key != null && !TextUtils.isEmpty(key = request.getParameter("Key"))) {
            try {
                JSONObject jsonObject = new JSONObject(key);
                if (jsonObject.has("CollectVideoMode")) {
                    collectMode = jsonObject.getInt("CollectVideoMode");
                }
                if (jsonObject.has("deviceName")) {
                    deviceName = jsonObject.getString("deviceName");
                }
                if (jsonObject.has("deviceType")) {
                    deviceType = jsonObject.getInt("deviceType");
                }
                if (jsonObject.has("ScreenWidth")) {
                    reqWidth = jsonObject.getInt("ScreenWidth");
                }
                if (jsonObject.has("ScreenHeight")) {
                    reqHeight = jsonObject.getInt("ScreenHeight");
                }
                if (jsonObject.has("IsFull")) {
                    reqHighCompress = jsonObject.getBoolean("IsFull");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The client is returned before it has a connection; Jetty hands the connection to onOpen
        // later, and that is where the client joins the lists.
        MirrorClient ret = new MirrorClient(collectMode, reqWidth, reqHeight, reqHighCompress, deviceName, deviceType);
        ret.setIp(ip);
        try {
            // This check only logs idle control ports from getPcControlPorts that nothing is bound
            // to locally. Any failure reading or parsing that setting is swallowed, and the
            // returned client is the same either way.
            String jsonString = MirrorSettingManager.getInstance().getPcControlPorts();
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray arrays = jsonObject.getJSONArray("IdlePorts");
            for (int index = 0; index < arrays.length(); index++) {
                JSONObject mJsonObject = arrays.getJSONObject(index);
                int port = mJsonObject.getInt("port");
                if (!NetWorkUtil.isLoclePortUsing(port)) {
                    WXCastLog.d(MirrorSocketServlet.class.getSimpleName(), port + "port is not using,maybe control process is be killed!");
                }
            }
        } catch (Exception e) {
        }
        return ret;
    }


    /**
     * Returns the live shared list rather than a copy, so a caller's changes alter the servlet's
     * state.
     */
    public static List<MirrorClient> getClients() {
        return clients;
    }

    public static List<String> getClientIps() {
        return clientIps;
    }

    /**
     * The length comes from the array itself, so the whole array is sent.
     */
    public static void broadcast(byte[] bytes) {
        broadcastBytes(bytes, bytes.length);
    }

    /**
     * One instance per receiver connection. It implements both the binary and the text callback,
     * so commands arrive either way and both go through handleMessage. As a non-static inner class
     * it reaches the servlet's mirrorListener.
     */
    public class MirrorClient implements WebSocket.OnBinaryMessage, WebSocket.OnTextMessage {
        private WebSocket.Connection connection;
        private String ip;
        /**
         * Set by the heartbeat task when it closes this client for silence, and cleared again in
         * onOpen.
         */
        public boolean timedOut;
        public int collectVideoMode;
        /**
         * Holds the code from the most recent onClose.
         */
        public int closeCode;
        public int screenWidth;
        public int screenHeight;
        public boolean isFull;
        public String deviceName;
        public int deviceType;
        /**
         * Non-null only while a heartbeat is running; startHeartBeat and stopHeartBeat depend on
         * that.
         */
        Timer heartBeatTimer;

        /**
         * Refreshed by every PING and read from the timer thread to measure silence.
         */
        private long lastPingTime;

        // time elapsed since the last PING
        long idleTime = 0;

        /**
         * Stores the values parsed from the request; the IP is set separately through setIp.
         */
        public MirrorClient(int collectVideoMode, int screenWidth, int screenHeight, boolean isFull, String deviceName, int deviceType) {
            this.collectVideoMode = collectVideoMode;
            this.screenWidth = screenWidth;
            this.screenHeight = screenHeight;
            this.isFull = isFull;
            this.deviceName = deviceName;
            this.deviceType = deviceType;
        }

        /**
         * Dispatches on the message prefix; the first matching branch wins and unknown messages
         * are ignored. PINGs are left out of the log because they arrive repeatedly.
         */
        private void handleMessage(String message) {
            if (!message.startsWith("PING")) {
                WXCastLog.d(MirrorSocketServlet.class.getSimpleName(), "onMessage ：" + message + "ip " + getIp());
            }
            if (TextUtils.isEmpty(message)) {
                return;
            }
            if (message.startsWith("cmd-Refresh-Req:")) {
                startMediaProjection(false);
            } else if (message.startsWith("cmd-HeartBeat-Req:")) {
                // replace strips every occurrence of the request prefix and echoes the rest, so
                // "cmd-HeartBeat-Req:42" is answered with "cmd-HeartBeat-Resp:42".
                MirrorSocketServlet.sendMessage("cmd-HeartBeat-Resp:" + message.replace("cmd-HeartBeat-Req:", ""));
            } else if (message.startsWith("cmd_abs_start_req:")) {
                // The reply is 1 when the controller service is open and 0 otherwise, for example
                // "cmd_abs_start_resp:1".
                MirrorSocketServlet.sendMessage("cmd_abs_start_resp:" + (MirrorSettingManager.getInstance().isControllerServiceOpen() ? 1 : 0));
            } else if (message.startsWith("cmd_jump_abs_set_req")) {
                MirrorCastApplication.getInstance();
                // The digit is appended with no separator: "cmd_jump_abs_set_resp1" when the
                // settings screen was started, and "cmd_jump_abs_set_resp0" when starting it
                // threw.
                MirrorSocketServlet.sendMessage("cmd_jump_abs_set_resp" + (openAccessibilitySettings(MirrorCastApplication.getContext()) ? 1 : 0));
            } else if (message.startsWith("cmd_CastSuccess_Req:")) {
                isCasting = true;
                WXCastLog.d(MirrorSocketServlet.class.getSimpleName(), "isCasting true");
            } else if (message.startsWith("PING")) {
                // lastPingTime must be set before the heartbeat starts, because its first tick
                // runs at once; with the initial value 0, the idle time would span the whole epoch
                // and close the client immediately.
                lastPingTime = System.currentTimeMillis();
                MirrorSocketServlet.sendMessage("PONG");
                // Only the first PING starts the timer; later PINGs just refresh lastPingTime.
                if (firstPing) {
                    firstPing = false;
                    startHeartBeat();
                }
            } else if (message.startsWith("cmd_Recast_req")) {
                ConnectionStateManager.getInstance().notifyDisconnected();
            } else if (message.startsWith("cmd_Pause_req")) {
                ConnectionStateManager.getInstance().notifyConnected();
            }
        }

        /**
         * Never set back to true, so this path starts a client's heartbeat at most once.
         */
        private boolean firstPing = true;


        /**
         * Builds a "cmd-Phone-Info-Resp:" reply followed by a JSON object with the manufacturer,
         * model and brand from Build. onOpen sends it to this client only.
         */
        private String buildPhoneInfo() {
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            String brand = Build.BRAND;
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("manufacturer", manufacturer);
                jsonObject.put("model", model);
                jsonObject.put("brand", brand);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "cmd-Phone-Info-Resp:" + jsonObject.toString();
        }


        /**
         * The task runs at once and then every 1000 ms, and measures the time since the last PING.
         * With a timeout of 10000 ms and a last PING 12 s ago, idleTime is 12000, which exceeds
         * the limit, so the timeout path runs; at 8000 the tick returns quietly.
         */
        private void startHeartBeat() {
            // Any earlier timer is cancelled first so a client never runs two, which is why the
            // null check below always passes.
            stopHeartBeat();
            if (heartBeatTimer == null) {
                heartBeatTimer = new Timer();
                heartBeatTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        idleTime = System.currentTimeMillis() - lastPingTime;
                        if (idleTime <= MirrorCastApplication.getInstance().getHeartBeatTimeOut()) {
                            return;
                        }
                        WXCastLog.d(MirrorSocketServlet.class.getSimpleName(), ip + "heartBeat TIMEOUT" + System.currentTimeMillis());
                        boolean isAudioAlive = false;
                        // The audio side is matched by IP. While that audio client is alive the
                        // mirror stays open, and the check repeats on the next tick.
                        if (MirrorAudioServlet.getClientIps().contains(ip)) {
                            for (MirrorAudioServlet.AudioClient client : MirrorAudioServlet.getClients()) {
                                if (client.getClientIp().equals(ip)) {
                                    isAudioAlive = client.alive;
                                    break;
                                }
                            }

                        }
                        // Only when both channels are silent is this recorded as a timeout: the
                        // audio client for the IP is closed, the timer cancelled and the mirror
                        // connection closed.
                        if (!isAudioAlive) {
                            timedOut = true;
                            WXCastLog.d(MirrorSocketServlet.class.getSimpleName(), "投屏连接全部异常超时");
                            MirrorAudioServlet.closeClientByIP(ip);
                            // Timer.cancel from inside its own task lets the current run finish
                            // and stops every later run.
                            stopHeartBeat();
                            close();
                        }
                    }
                }, 0, 1000);
            }
        }

        /**
         * justAudio marks an audio-only request. The permission result arrives later through the
         * callback; on the failure paths an audio-only request only notifies the permission
         * callbacks.
         */
        private void startMediaProjection(final boolean justAudio) {
            MirrorHelper.getInstance().requestMediaProjection(new MirrorHelper.MediaProjectionCallback() {
                @Override
                public void onPermissionFail() {
                    for (RecordPermissionCallback playResultCallback : MirrorCastSender.getInstance().getRecordPermissionCallbacks()) {
                        playResultCallback.onPermissionFail();
                    }
                    if (!justAudio) {
                        // Teardown runs on the common pool rather than on the callback thread. It
                        // closes all mirror and audio clients, including this one, while
                        // MIRROR_FAIL below is posted on the calling thread and may arrive first.
                        ThreadPoolManager.getCommonPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                sendMediaProjectionFail();
                                WebStatusManager.getInstance().notifyDataChanged("MEDIA_PROJECTION_STOP", null);
                                closeClients();
                                MirrorAudioServlet.closeClients();
                            }
                        });
                        CastStatusNotifier.getInstance().notifyDataChanged("MIRROR_FAIL", new StringPair(getIp(), "getMediaProjection Fail"));
                    }
                }

                @Override
                public void onProjectionUnsupported() {
                    for (RecordPermissionCallback playResultCallback : MirrorCastSender.getInstance().getRecordPermissionCallbacks()) {
                        playResultCallback.onPermissionFail();
                    }
                    if (!justAudio) {
                        ThreadPoolManager.getCommonPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                sendMediaProjectionFail();
                                WebStatusManager.getInstance().notifyDataChanged("MEDIA_PROJECTION_STOP", null);
                                closeClients();
                                MirrorAudioServlet.closeClients();
                            }
                        });
                        CastStatusNotifier.getInstance().notifyDataChanged("MIRROR_FAIL", new StringPair(getIp(), "not support MediaProjection"));
                    }
                }

                @Override
                public void onPermissionGranted(int resultCode, Intent data) {
                    WXCastLog.d(MirrorSocketServlet.class.getSimpleName(), "getMediaProjection Success");
                    CastStatusNotifier.getInstance().notifyDataChanged("MIRROR_SUCCESS", new StringPair(getIp(), "success"));
                    // MIRROR_SUCCESS is posted even when data is null, but the cast service starts
                    // only with data; width and height are the values from the request, and 0 when
                    // the receiver sent none.
                    if (data != null) {
                        CastScreenService.startCastService(resultCode, data, screenWidth, screenHeight, 0.0F, deviceType, justAudio);
                    }
                }
            });
            // Logged right after the request is issued, before any callback result.
            WXCastLog.d(MirrorSocketServlet.class.getSimpleName(), "startMediaProjection Clients.size():" + clients.size());
        }

        /**
         * Calling this with no timer running does nothing; clearing the field lets startHeartBeat
         * create a new timer.
         */
        private void stopHeartBeat() {
            if (heartBeatTimer != null) {
                heartBeatTimer.cancel();
                heartBeatTimer = null;
            }
        }

        /**
         * With an open connection this closes it and returns. Otherwise, when there is no
         * connection, it is already closed, or closing threw, the client is removed from both
         * lists here directly.
         */
        public void close() {
            try {
                WXCastLog.d(MirrorSocketServlet.class.getSimpleName(), ip + " close check connection open");
                if (connection != null && connection.isOpen()) {
                    WXCastLog.d(MirrorSocketServlet.class.getSimpleName(), ip + " close open connection");
                    connection.close();
                    connection = null;
                    // onClose removes this client, and ends the cast when it was the last one
                    return;
                }
            } catch (Exception e) {
                WXCastLog.d(MirrorSocketServlet.class.getSimpleName(), " close ip" + ip + e.toString());
            }
            clients.remove(this);
            clientIps.remove(ip);
        }

        /**
         * Sends a text frame to this client alone, unlike the static sendMessage, which sends
         * binary frames to all clients; an IOException is logged.
         */
        public void send(String data) {
            WebSocket.Connection conn = getConnection();
            if (conn != null) {
                try {
                    if (conn.isOpen()) {
                        conn.sendMessage(data);
                    }
                } catch (IOException e1) {
                    WXCastLog.e(e1, "sendMessage() exception : ");
                    e1.printStackTrace();
                }
            }
        }

        /**
         * FLAG_ACTIVITY_NEW_TASK is required because the activity is started from an application
         * context rather than an activity. Any exception yields false.
         */
        public boolean openAccessibilitySettings(Context context) {
            try {
                Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                WXCastLog.e(e, "跳转无障碍失败");
                return false;
            }
        }

        @Override
        public void onClose(int closeCode, String message) {
            WXCastLog.d(MirrorSocketServlet.class.getSimpleName(), "onClose closeCode:" + closeCode + "msg:" + message + " ip" + ip);
            this.closeCode = closeCode;
            EventBus.getDefault().post(new VisibleEvent(false));
            WebStatusManager.getInstance().notifyDataChanged("DEVICE_DISCONNECT", MirrorClient.this);
            EventBus.getDefault().post(new DualFlagEvent(false, false));
            MirrorSettingManager.getInstance().pptModeActive = false;
            if (MirrorSocketServlet.getClients().size() > 0) {
                MirrorSocketServlet.removeClient(this);
                if (MirrorSocketServlet.getClients().size() == 0) {
                    WXCastLog.d(MirrorSocketServlet.class.getSimpleName(), "onClose notify ALL_DEVICE_DISCONNECT");
                    MirrorSocketServlet.resetCastingState();
                    WebStatusManager.getInstance().notifyDataChanged("ALL_DEVICE_DISCONNECT", MirrorClient.this);
                    if (mirrorListener != null) {
                        ScreenEventManager.getInstance().removeListener(mirrorListener);
                        mirrorListener = null;
                    }
                }
            }

            // The heartbeat is stopped last, whatever the state of the lists.
            stopHeartBeat();
        }

        @Override
        public void onMessage(byte[] data, int offset, int length) {
            // The bytes are decoded with the platform default charset, which is UTF-8 on Android.
            String message = new String(data, offset, length);
            handleMessage(message);
        }

        @Override
        public void onMessage(String message) {
            handleMessage(message);
        }

        private void sendMediaProjectionSuccess() {
            MirrorSocketServlet.sendMessage("cmd-GetMP-Resp:0");
        }

        /**
         * This resolves to the outer static sendMessage, so the failure reply reaches every
         * connected client.
         */
        private void sendMediaProjectionFail() {
            sendMessage("cmd-GetMP-Resp:-1");
        }

        @Override
        public void onOpen(WebSocket.Connection connection) {
            // One listener per servlet is enough, because it broadcasts to every client however
            // many are connected.
            if (mirrorListener == null) {
                mirrorListener = new ScreenEventManager.ScreenEventListener() {
                    @Override
                    public void onSizeChanged(int width, int height) {
                        // Each size change sends two replies, the original resolution from
                        // MirrorCastApplication and then the new size, for example
                        // "cmd-Resolution-Resp:1280_720".
                        MirrorSocketServlet.sendMessage("cmd-OriginalResolution-Resp:" + MirrorCastApplication.screenW + "_" + MirrorCastApplication.screenH);
                        MirrorSocketServlet.sendMessage("cmd-Resolution-Resp:" + width + "_" + height);
                    }

                    @Override
                    public void onFrame(byte[] data, int length) {
                        MirrorSocketServlet.broadcastBytes(data, length);
                    }

                    @Override
                    public void onStateChanged(int type) {
                        MirrorSocketServlet.sendMessage("cmd-Rotation-Resp:" + type);
                    }
                };
                ScreenEventManager.getInstance().addListener(mirrorListener);
            }
            // The client is added before the single-receiver check so that clients.size() counts
            // it.
            clients.add(this);
            clientIps.add(this.ip);
            timedOut = false;
            // Without the draw pen only one receiver is allowed. The first client with this IP is
            // closed, the thread polls every 50 ms until clients.size() is at most 1, and then the
            // new connection is closed.
            if (!MirrorSettingManager.getInstance().isDrawPenEnabled() && clients.size() > 1) {
                WXCastLog.d(MirrorSocketServlet.class.getSimpleName(), "mClients.size() > 1 : closeClients");
                CastStatusNotifier.getInstance().notifyDataChanged("MIRROR_FAIL", new StringPair(getIp(), "mClients.size() > 1 : closeClients"));
                MirrorSocketServlet.closeClientByIP(getIp());
                while (clients.size() > 1) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                connection.close();
                return;
            } else {
                // Loopback addresses beginning with 127 set pptModeActive false and all others set
                // it true; the log reports this as isFromWifi.
                if (ip.startsWith("127")) {
                    MirrorSettingManager.getInstance().pptModeActive = false;
                } else {
                    MirrorSettingManager.getInstance().pptModeActive = true;
                }
                WXCastLog.d(MirrorSocketServlet.class.getSimpleName(), "onOpen isFromWifi : " + MirrorSettingManager.getInstance().pptModeActive);
                if (!MirrorSettingManager.getInstance().pptModeActive) {
                    // The loopback path blocks, polling every 50 ms, for as long as isReady()
                    // returns true, and then posts DualFlagEvent(true, true); the network path
                    // posts (false, true) at once. Posting sticky lets subscribers that register
                    // later still receive it.
                    while (MirrorCastApplication.getInstance().isReady()) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    EventBus.getDefault().postSticky(new DualFlagEvent(true, true));
                } else {
                    EventBus.getDefault().postSticky(new DualFlagEvent(false, true));
                }

                WXCastLog.d(MirrorSocketServlet.class.getSimpleName(), "onOpen MaxIdleTime : " + connection.getMaxIdleTime());
                // The connection is stored only on this branch; a rejected client keeps a null
                // connection, so broadcasts and send skip it.
                this.connection = connection;
                // Incoming messages are capped at 100 * 1024 = 102400 bytes, and the idle limit is
                // 60 * 1000 * 60 = 3,600,000 ms, one hour; the PING heartbeat detects silence much
                // sooner.
                connection.setMaxBinaryMessageSize(100 * 1024);
                connection.setMaxTextMessageSize(100 * 1024);
                connection.setMaxIdleTime(60 * 1000 * 60);

                // When the screen is off at connect time, a ScreenStateNotify with State 0 goes
                // out over the channel sender after a delay of 1200 ms.
                if (ScreenStateUtil.isScreenOff(MirrorCastApplication.getContext())) {
                    Log.d("MirrorSocketServlet", "黑屏发送数据给PC!!");
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("Action", "ScreenStateNotify");
                        jsonObject.put("State", 0);
                        ChannelMsgSender.getInstance().sendDelayed(jsonObject.toString(), 1200L);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    if (!TextUtils.isEmpty(ip)) {
                        // The cast type is copied from the channel socket with the same IP. If
                        // there is none, the null result throws, the exception is caught and
                        // logged, and the cast type stays unchanged.
                        ChannelSocketServlet.ChannelSocket channelSocket = (ChannelSocketServlet.ChannelSocket) ChannelSocketServlet.getClients().get(ip);
                        MirrorSettingManager.getInstance().setCastType(channelSocket.getCastType());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // VisibleEvent(true) is posted only in power-save mode, while onClose always posts
                // false.
                if (MirrorSettingManager.getInstance().isPowerSaveMode()) {
                    EventBus.getDefault().post(new VisibleEvent(true));
                }
                WebStatusManager.getInstance().notifyDataChanged("DEVICE_CONNECT", MirrorClient.this);
                // Mode 1 is audio-only: projection is requested only when
                // AudioEncoderService.audioSource is 2, otherwise nothing starts, and no phone
                // info is sent in either case.
                if (this.collectVideoMode == 1) {
                    if (AudioEncoderService.audioSource == 2) {
                        startMediaProjection(true);
                    }
                    return;
                }
                // The phone info is sent right after the projection request is issued, without
                // waiting for its asynchronous result.
                startMediaProjection(false);
                WXCastLog.d(MirrorSocketServlet.class.getSimpleName(), "mirror socket连接完成！");
                send(this.buildPhoneInfo());
            }
        }

        public WebSocket.Connection getConnection() {
            return this.connection;
        }

        public String getIp() {
            return this.ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }
    }

}
