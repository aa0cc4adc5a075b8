/*
 * Runs the WebSocket endpoint for mirroring clients and keeps a process-wide registry of them in
 * two static copy-on-write lists, one of sockets and one of their remote IPs, shared by every
 * servlet instance. doWebSocketConnect builds a CameraSocket from the request and registers it
 * before Jetty calls onOpen. onOpen enforces the single-client rule when the draw pen is off,
 * tunes the connection, posts connect events and sends this phone's details, while onClose posts
 * disconnect events and unregisters the socket. Static helpers push binary frames to every
 * registered connection or close some or all of them.
 */
package com.pelnemex.mirrorcast.screencast.servlet;

import android.text.TextUtils;
import android.util.Log;

import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.mirrorcast.event.DualFlagEvent;
import com.pelnemex.mirrorcast.event.VisibleEvent;
import com.pelnemex.mirrorcast.manager.MirrorSettingManager;
import com.pelnemex.mirrorcast.screencast.bean.StringPair;
import com.pelnemex.mirrorcast.screencast.mgr.CastStatusNotifier;
import com.pelnemex.mirrorcast.screencast.mgr.WebStatusManager;
import com.pelnemex.mirrorcast.screencast.process.ChannelMsgSender;
import com.pelnemex.mirrorcast.util.ScreenStateUtil;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.servlet.http.HttpServletRequest;

import org.eclipse.jetty.websocket.WebSocket;
import org.eclipse.jetty.websocket.WebSocketServlet;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraSocketServlet extends WebSocketServlet
{
    /**
     * Sockets and IPs are added and removed in pairs, but IPs are removed by value, so with two
     * clients from one address a close drops only one matching IP entry.
     */
    private static List<CameraSocket> clients = new CopyOnWriteArrayList<>();
    private static List<String> clientIps = new CopyOnWriteArrayList<>();

    public class CameraSocket implements WebSocket.OnBinaryMessage, WebSocket.OnTextMessage
    {
        int pendingCount = 0;
        int errorCount = 0;
        final int maxIdleSeconds = 25;
        private String clientIp;
        private Connection connection;
        public String deviceName;
        public int deviceType;
        /**
         * Set on older sockets when a newer one takes over, so their onClose returns early and
         * neither posts disconnect events nor touches the lists that closeClients already emptied;
         * volatile because another socket's onOpen writes it.
         */
        volatile boolean replaced = false;

        public CameraSocket(String name, int type) {
            this.deviceName = name;
            this.deviceType = type;
        }

        @Override
        public void onClose(int closeCode, String message)
        {
            WXCastLog.d("CameraSocketServlet", "onClose closeCode:" + closeCode + "msg:" + message);
            // Without this check, a replaced socket closing would hide the overlay and report a
            // disconnect while the new client is still connected.
            if (replaced) {
                return;
            }
            EventBus.getDefault().post(new VisibleEvent(false));
            WebStatusManager.getInstance().notifyDataChanged("DEVICE_DISCONNECT", this);
            EventBus.getDefault().post(new DualFlagEvent(false, false));
            MirrorSettingManager.getInstance().pptModeActive = false;
            // Unregisters before counting, so the count excludes this socket: when the last client
            // closes, the size is 0 and ALL_DEVICE_DISCONNECT follows.
            removeClient(this);
            if (CameraSocketServlet.getClients().size() < 1) {
                WebStatusManager.getInstance().notifyDataChanged("ALL_DEVICE_DISCONNECT", this);
                WXCastLog.d("CameraSocketServlet", "notify ALL_DEVICE_DISCONNECT");
                onAllClientsGone();
            }
        }

        @Override
        public void onMessage(byte[] bytes, int offset, int length)
        {
            // Binary frames are decoded with the platform default charset and treated the same as
            // text frames.
            String data = new String(bytes, offset, length);
            handleMessage(data);
        }

        @Override
        public void onOpen(Connection connectionIn)
        {
            // With the draw pen off only one client may stay connected; the newest one wins and
            // all earlier ones are closed.
            if (!MirrorSettingManager.getInstance().isDrawPenEnabled()) {
                if (clients.size() > 1) {  // draw pen is off
                    for (CameraSocket other : clients) {
                        if (other != this) {
                            other.replaced = true;
                        }
                    }
                    // This socket's connection is still null here because it is assigned further
                    // down, so closeClients does not close it, but it still empties both lists.
                    closeClients();
                    // closeClients cleared this new client too
                    clients.add(this);
                    clientIps.add(clientIp);
                }
                // Sleeps in 50 ms steps until the list holds at most one socket; after the re-add
                // above it normally holds just this one, but a connect arriving in between keeps
                // this thread waiting.
                while (clients.size() > 1) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The first flag of the event follows PPT mode: true when PPT mode is off, false when
            // it is on; the second is true either way.
            if (!MirrorSettingManager.getInstance().pptModeActive) {
                EventBus.getDefault().post(new DualFlagEvent(true, true));
            } else {
                EventBus.getDefault().post(new DualFlagEvent(false, true));
            }
            WXCastLog.d("CameraSocketServlet", "onOpen MaxIdleTime : " + connectionIn.getMaxIdleTime());
            connection = connectionIn;
            // Both frame limits are 100 * 1024 = 102400 bytes, and the idle timeout is 30 * 60 *
            // 1000 = 1,800,000 ms, that is 30 minutes.
            connection.setMaxBinaryMessageSize(100 * 1024);
            connection.setMaxTextMessageSize(100 * 1024);
            connection.setMaxIdleTime(30 * 60 * 1000);

            // When the phone screen is off, a ScreenStateNotify message with State 0 goes out
            // through ChannelMsgSender, with a delay argument of 1200.
            if (ScreenStateUtil.isScreenOff(MirrorCastApplication.getContext())) {
                Log.d("CameraSocketServlet", "黑屏发送数据给PC!!");
                JSONObject jo = new JSONObject();
                try {
                    jo.put("Action", "ScreenStateNotify");
                    jo.put("State", 0);
                    ChannelMsgSender.getInstance().sendDelayed(jo.toString(),1200);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Copies the cast type from the channel socket registered under the same IP; a missing
            // entry or an entry of another type throws, and the catch lets onOpen carry on.
            try {
                if (!TextUtils.isEmpty(clientIp)) {
                    MirrorSettingManager.getInstance().setCastType(
                            ((ChannelSocketServlet.ChannelSocket) ChannelSocketServlet.getClients().get(clientIp)).getCastType());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (MirrorSettingManager.getInstance().isPowerSaveMode()) {
                EventBus.getDefault().post(new VisibleEvent(true));
            }
            WebStatusManager.getInstance().notifyDataChanged("DEVICE_CONNECT", this);
            CastStatusNotifier.getInstance().notifyDataChanged("MIRROR_SUCCESS", new StringPair(getClientIp(), "success"));
            // The phone-info reply is the last step, sent on the connection stored above.
            String androidDeviceInfo = buildPhoneInfo();
            sendText(androidDeviceInfo);
        }

        /**
         * Logs the message and returns; no command is acted on here.
         */
        private void handleMessage(String message) {
            WXCastLog.d("CameraSocketServlet", "onMessage ：" + message);
            if(TextUtils.isEmpty(message)){
                return;
            }
        }

        @Override
        public void onMessage(String message) {
            String data = message;
            handleMessage(data);
        }

        private String buildPhoneInfo() {
            String manufacturer = android.os.Build.MANUFACTURER;
            String model = android.os.Build.MODEL;
            String brand = android.os.Build.BRAND;
            JSONObject devieceInfo = new JSONObject();
            try {
                devieceInfo.put("manufacturer", manufacturer);
                devieceInfo.put("model", model);
                devieceInfo.put("brand", brand);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Example reply: cmd-Phone-Info-Resp:{"manufacturer":"X","model":"Y","brand":"Z"}.
            String data = "cmd-Phone-Info-Resp" + ":" + devieceInfo.toString();
            return data;
        }

        public Connection getConnection()
        {
            return connection;
        }

        public String getClientIp() {
            return clientIp;
        }

        public void setClientIp(String clientIp) {
            this.clientIp = clientIp;
        }

        /**
         * The reference is cleared only when the connection was open; an already closed connection
         * keeps its reference.
         */
        public void closeConnection() {
            if(connection != null && connection.isOpen()){
                connection.close();
                connection = null;
            }
        }

        /**
         * Does nothing when there is no connection or it is closed; send failures are logged, not
         * thrown.
         */
        public void sendText(String text) {
            Connection connection = getConnection();
            if (connection != null) {
                try {
                    if(connection.isOpen()){
                        connection.sendMessage(text);
                    }
                } catch (IOException e) {
                    WXCastLog.e(e, "sendMessage() exception : ");
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Stops after the first socket whose stored IP matches, and leaves the lists as they are, so
     * onClose does the unregistering.
     */
    public static void closeClientByIP(String ip) {
        for (CameraSocket socket : clients) {
            if (socket.getClientIp().equals(ip)) {
                socket.closeConnection();
                return;
            }
        }
    }

    /**
     * Closes every open connection, then clears both lists whether or not each socket's onClose
     * has run yet.
     */
    public static void closeClients()
    {
        WXCastLog.d("CameraSocketServlet", "closeClients !");
        for (CameraSocket camSock : clients)
        {
            WebSocket.Connection connection = camSock.getConnection();
            if (connection != null && connection.isOpen())
            {
                Log.d("CameraSocketServlet", "closeClients:" + connection);
                connection.close();
            }
        }
        clients.clear();
        clientIps.clear();
    }

    /**
     * Closes the connection if it is still open, then drops the socket and one equal IP entry.
     */
    public static void removeClient(CameraSocket camSock)
    {
        WXCastLog.d("CameraSocketServlet", "removeClient");
        WebSocket.Connection connection = camSock.getConnection();
        if (connection != null && connection.isOpen()) {
            connection.close();
        }
        clients.remove(camSock);
        clientIps.remove(camSock.getClientIp());
    }

    /**
     * Each client gets the whole buffer as one binary frame; an IOException for one client is
     * logged and the loop moves on to the next.
     */
    public static void broadcastBytes(byte[] buffer)
    {
        if (buffer == null || buffer.length == 0)
        {
            return;
        }
        for (CameraSocket camSock : clients)
        {
            WebSocket.Connection connection = camSock.getConnection();
            if (connection != null)
            {
                try
                {
                    if(connection.isOpen()){
                        connection.sendMessage(buffer, 0, buffer.length);
                    }
                }
                catch (IOException e)
                {
                    WXCastLog.e(e,"sendMessage() exception : ");
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The text goes out as a binary frame in the platform default charset, not as a text frame.
     */
    public static void sendMessage(String msg) {
      if(TextUtils.isEmpty(msg)){
          return;
      }
        Log.d("CameraSocketServlet", "sendMessage msg:" + msg);
        broadcastBytes(msg.getBytes());
    }

    /**
     * The Key query parameter may carry JSON such as {"deviceName":"Pad","deviceType":1}; absent
     * fields keep "" and 3, and malformed JSON keeps both defaults.
     */
    @Override
    public WebSocket doWebSocketConnect(HttpServletRequest request, String s)
    {
        String clientIP = request.getRemoteAddr();
        String deviceName = "";
        int deviceType = 3;
        WXCastLog.d("CameraSocketServlet", "doWebSocketConnect ip:" + clientIP);
        if (request.getParameter("Key") != null) {
            String data = request.getParameter("Key");
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject jo = new JSONObject(data);
                    if (jo.has("deviceName"))
                        deviceName = jo.getString("deviceName");
                    if (jo.has("deviceType"))
                        deviceType = jo.getInt("deviceType");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        CameraSocket camSocket = new CameraSocket(deviceName, deviceType);
        camSocket.setClientIp(clientIP);
        // Registering here, before Jetty calls onOpen, is what lets onOpen's size check count this
        // new socket.
        clients.add(camSocket);
        clientIps.add(clientIP);
        return camSocket;
    }

    /**
     * Called from onClose once the last registered client has closed.
     */
    public static void onAllClientsGone()
    {
    }

    public static List<CameraSocket> getClients() {
        return clients;
    }
}
