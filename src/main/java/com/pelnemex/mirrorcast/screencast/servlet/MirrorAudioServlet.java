/*
 * Serves a WebSocket endpoint that streams encoded audio to connected clients and keeps each one
 * alive with a PING/PONG heartbeat. Each accepted connection becomes an AudioClient held in two
 * static lists, one of clients and one of their remote IPs, which onOpen and removeClient keep in
 * step. On open, a client gets a device-info text; the servlet registers one StreamDataManager
 * listener that prefixes each audio chunk and broadcasts it to every open connection. The audio
 * encoder service starts when a mirror socket client exists and recording is allowed, and it stops
 * when the last audio client closes.
 */
package com.pelnemex.mirrorcast.screencast.servlet;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.mirrorcast.manager.MirrorSettingManager;
import com.pelnemex.mirrorcast.manager.StreamDataManager;
import com.pelnemex.mirrorcast.service.AudioEncoderService;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.servlet.http.HttpServletRequest;

import org.eclipse.jetty.websocket.WebSocket;
import org.eclipse.jetty.websocket.WebSocketServlet;
import org.json.JSONException;
import org.json.JSONObject;

public class MirrorAudioServlet extends WebSocketServlet {

    private static final String TAG = "MirrorAudioSocket";

    /**
     * Copy-on-write lists let broadcast and the heartbeat timer iterate over a snapshot while
     * other threads add or remove clients, so no ConcurrentModificationException is raised.
     */
    private static List<AudioClient> clients = new CopyOnWriteArrayList<>();
    private static List<String> clientIps = new CopyOnWriteArrayList<>();

    /**
     * One listener per servlet instance, shared by all its AudioClients: onOpen creates it only
     * while it is null, and onClose unregisters it when the list becomes empty.
     */
    private StreamDataManager.StreamDataListener audioListener;



    /**
     * Closes only the first client whose IP matches; the list entries stay until removeClient runs
     * for that client.
     */
    public static void closeClientByIP(String ip) {
        for (AudioClient client : clients) {
            if (client.getClientIp().equals(ip)) {
                client.closeConnection();
                break;
            }
        }
    }

    /**
     * Closes every open connection, then empties both lists regardless of whether each close
     * succeeded, since a failing close is only logged.
     */
    public static void closeClients() {
        WXCastLog.d(TAG, "closeClients !");
        for (AudioClient client : clients) {
            try {
                WebSocket.Connection conn = client.getConnection();
                if (conn != null) {
                    boolean isopen = conn.isOpen();
                    if (isopen) {
                        Log.d(TAG, "closeClients:" + conn);
                        conn.close();
                    }
                }
            } catch (Exception e) {
                WXCastLog.d(TAG, " close " + e.toString());
            }
        }
        clients.clear();
        clientIps.clear();
    }

    public static void onRemoteClose() {
        WXCastLog.d(TAG, "remoteCloseCallback");
        AudioEncoderService.stopEncoder(MirrorCastApplication.getContext());
    }

    /**
     * Removes by object from the client list and by IP string from the IP list, so one IP entry is
     * dropped even if two clients shared that address.
     */
    public static void removeClient(AudioClient client) {
        WXCastLog.d(TAG, "removeClient");
        try {
            WebSocket.Connection conn = client.getConnection();
            if (conn != null) {
                boolean isopen = conn.isOpen();
                if (isopen) {
                    conn.close();
                }
            }
        } catch (Exception e) {
            WXCastLog.d(TAG, " close ip" + e.toString());
        }
        clients.remove(client);
        clientIps.remove(client.getClientIp());
    }

    /**
     * msgSize bounds how much of msg is sent, so a caller can pass a larger buffer; the same bytes
     * go to every client whose connection is set and open.
     */
    public static void broadcast(byte[] msg, int msgSize) {
        if (msg == null || msg.length == 0) {
            return;
        }
        List<AudioClient> mClients = clients;
        for (AudioClient client : mClients) {
            WebSocket.Connection conn = client.getConnection();
            if (conn != null) {
                try {
                    if (conn.isOpen()) {
                        conn.sendMessage(msg, 0, msgSize);
                    }
                } catch (IOException e) {
                    WXCastLog.e(e, "sendMessage() exception : ");
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The text is encoded with the platform default charset and sent as a binary frame to all
     * clients, not only to the one that triggered it.
     */
    public static void sendMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        broadcast(message.getBytes());
    }

    @Override
    public WebSocket doWebSocketConnect(HttpServletRequest request, String protocol) {
        // Only one connection per remote address is kept: a new connection from a known IP evicts
        // the earlier client before the new AudioClient is returned.
        String ip = request.getRemoteAddr();
        if (clientIps.contains(ip)) {
            WXCastLog.d(TAG, "mIPList contains ip:" + ip + " closeClientByIP");
            // If several clients share the IP, the loop keeps the last match, and only that one is
            // removed and closed.
            AudioClient find = null;
            for (AudioClient client : clients) {
                if (client.getClientIp().equals(ip)) {
                    find = client;
                }
            }
            // The entries are dropped before closeConnection so the evicted client's heartbeat
            // check no longer finds its IP.
            clientIps.remove(ip);
            clients.remove(find);
            if (find != null) {
                find.closeConnection();
            }

        }
        WXCastLog.d(TAG, "doWebSocketConnect ip:" + ip);
        AudioClient websocket = new AudioClient();
        websocket.setClientIp(ip);
        return websocket;
    }

    public static List<AudioClient> getClients() {
        return clients;
    }

    public static List<String> getClientIps() {
        return clientIps;
    }

    /**
     * Sends the whole array; delegates to the sized overload.
     */
    public static void broadcast(byte[] msg) {
        broadcast(msg, msg.length);
    }

    private void startAudioEncoder() {
        AudioEncoderService.startEncoder(MirrorCastApplication.getContext());
    }

    public class AudioClient implements WebSocket.OnBinaryMessage, WebSocket.OnTextMessage {
        private WebSocket.Connection connection;
        private String clientIp;
        Timer heartbeatTimer;
        int counter = 0;
        public boolean alive = true;

        private long lastPingTime;
        private boolean firstPing = true;

        /**
         * Text and binary frames both end here; any message starting with PING counts as a
         * heartbeat, and other messages are ignored.
         */
        private void handleText(String message) {
            if (TextUtils.isEmpty(message)) {
                return;
            }
            if (message.startsWith("PING")) {
                alive = true;
                String pong = "PONG";
                sendMessage(pong);
                // The ping time is recorded before the first startHeartbeat, so the first tick
                // measures a small idle time rather than the time since zero, which would close
                // the client at once.
                lastPingTime = System.currentTimeMillis();
                if (firstPing) {
                    firstPing = false;
                    startHeartbeat();
                }
            }

        }

        private String buildPhoneInfoResponse() {
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            String brand = Build.BRAND;

            JSONObject object = new JSONObject();
            try {
                object.put("manufacturer", manufacturer);
                object.put("model", model);
                object.put("brand", brand);
            } catch (JSONException e) {
                e.printStackTrace();
            }


            String resp = "cmd-Phone-Info-Resp:" + object.toString();
            return resp;
        }

        /**
         * Cancels any earlier timer first, so each client has at most one heartbeat timer.
         */
        private void startHeartbeat() {
            stopHeartbeat();
            if (heartbeatTimer == null) {
                heartbeatTimer = new Timer();
                heartbeatTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {

                        // For example, a last ping at 10000 ms and a tick at 16000 ms give an idle
                        // time of 6000, which closes the client if the configured timeout is 5000.
                        heartbeatIdle = System.currentTimeMillis() - lastPingTime;

                        if (heartbeatIdle > MirrorCastApplication.getInstance().getHeartBeatTimeOut()) {
                            WXCastLog.d(TAG, clientIp + "heartBeat TIMEOUT" + System.currentTimeMillis());
                            alive = false;
                            // Only clients still registered are closed; a client already evicted
                            // by doWebSocketConnect is just marked not alive.
                            if (clientIps.contains(clientIp)) {
                                closeConnection();
                            }
                        }
                    }
                }, 0, 1000);
            }
        }

        private void stopHeartbeat() {
            if (heartbeatTimer != null) {
                heartbeatTimer.cancel();
                heartbeatTimer = null;
            }
        }

        long heartbeatIdle = 0;

        /**
         * Stops the timer first so it cannot call back into a closing client.
         */
        public void closeConnection() {
            stopHeartbeat();
            try {
                if (connection != null) {
                    boolean isopen = connection.isOpen();
                    if (isopen) {
                        connection.close();
                        // The field is cleared only when the connection was open; a closed
                        // connection stays referenced.
                        connection = null;
                    }
                }
            } catch (Exception e) {
                WXCastLog.d(TAG, " close ip" + clientIp + e.toString());
            }
        }

        public void sendText(String message) {
            WebSocket.Connection conn = getConnection();
            if (conn != null) {
                try {
                    if (conn.isOpen()) {
                        conn.sendMessage(message);
                    }
                } catch (IOException e) {
                    WXCastLog.e(e, "sendMessage() exception : ");
                    e.printStackTrace();
                }
            }
        }

        /**
         * Removing this client before checking the count means the encoder stops when the last
         * audio client leaves.
         */
        @Override
        public void onClose(int closeCode, String msg) {
            WXCastLog.d(TAG, "onClose closeCode:" + closeCode + "msg:" + msg);
            stopHeartbeat();
            removeClient(this);

            if (getClients().size() < 1) {
                onRemoteClose();
                if (audioListener != null) {
                    StreamDataManager.getInstance().removeListener(audioListener);
                    audioListener = null;
                }
            }
        }

        @Override
        public void onMessage(byte[] data, int offset, int length) {
            // Binary frames are decoded with the default charset and handled as text, so a binary
            // PING works like a text one.
            String message = new String(data, offset, length);
            handleText(message);
        }

        @Override
        public void onOpen(WebSocket.Connection conn) {

            // Registration happens before the single-client check below so the size test includes
            // this client.
            clients.add(this);
            clientIps.add(clientIp);

            // Unless the draw-pen setting is enabled, only one audio client is allowed; earlier
            // clients are closed and this one is re-added.
            if (!MirrorSettingManager.getInstance().isDrawPenEnabled()) {
                //如果有其他客户端在，先停掉
                if (clients.size() > 1) {
                    closeClients();
                    // closeClients cleared this new client too
                    clients.add(this);
                    clientIps.add(clientIp);
                }
                // Blocks the open callback, polling every 50 ms, until the list holds at most one
                // client.
                while (clients.size() > 1) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            WXCastLog.d(TAG, "onOpen MaxIdleTime : " + conn.getMaxIdleTime());

            connection = conn;
            // Both text and binary frames are limited to 1024 * 100 = 102400 bytes.
            connection.setMaxBinaryMessageSize(1024 * 100);
            connection.setMaxTextMessageSize(1024 * 100);
            // 1000 * 60 * 60 * 10 ms is ten hours of allowed idle time, so the heartbeat timer,
            // not the socket, decides when an idle client is dropped.
            connection.setMaxIdleTime(1000 * 60 * 60 * 10);

            WXCastLog.d(TAG, "mirror audio socket连接完成！");
            sendText(buildPhoneInfoResponse());

            if (audioListener == null) {
                audioListener = new StreamDataManager.StreamDataListener() {
                    @Override
                    public void onData(byte[] data1, int size) {
                        // Audio frames are sent with a 4-byte type header (0, 0, 0, 2)
                        byte[] data = new byte[data1.length + 4];
                        // A 1024-byte chunk becomes a 1028-byte frame; the copy uses data1.length,
                        // so the size argument does not affect the frame.
                        data[0] = (byte) 0;
                        data[1] = (byte) 0;
                        data[2] = (byte) 0;
                        data[3] = (byte) 2;

                        System.arraycopy(data1, 0, data, 4, data1.length);
                        broadcast(data, data.length);
                    }
                };

                StreamDataManager.getInstance().addListener(audioListener);
            }

            // Audio is encoded only while the mirror video socket has at least one client, the
            // record-audio permission is not denied and recording is enabled in settings.
            if (MirrorSocketServlet.getClients().size() > 0) {
                if (ContextCompat.checkSelfPermission(MirrorCastApplication.getContext(),
                        Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_DENIED &&
                        MirrorSettingManager.getInstance().isRecordAudioEnabled()) {
                    // With more than one audio client present, the running encoder is stopped and
                    // this thread waits, polling every 100 ms, until the service reports it
                    // stopped before restarting it.
                    if (clients.size() != 1) {
                        WXCastLog.d(TAG, "启动音频服务！");
                        AudioEncoderService.stopEncoder(MirrorCastApplication.getContext());

                        while (!AudioEncoderService.stopped) {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // The encoder needs a media projection, so this thread polls every 100 ms
                    // until AudioEncoderService has one.
                    while (AudioEncoderService.mediaProjection == null) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    startAudioEncoder();
                    WXCastLog.d(TAG, "启动音频服务完成！");
                }
            }
        }

        @Override
        public void onMessage(String message) {
            handleText(message);
        }

        public WebSocket.Connection getConnection() {
            return connection;
        }

        public String getClientIp() {
            return clientIp;
        }

        public void setClientIp(String ip) {
            clientIp = ip;
        }
    }
}
