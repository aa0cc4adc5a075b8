/*
 * Runs a Jetty WebSocket endpoint that keeps one control channel per remote IP address, and builds
 * the JSON command strings sent over those channels. doWebSocketConnect parses the client's Key
 * parameter, evicts any earlier socket from the same IP and returns a new ChannelSocket. That
 * socket registers itself in the shared static clients and clientsData maps only when Jetty calls
 * its onOpen. Each socket sends a "1" keep-alive every second, starts an idle check after the
 * first "1" it receives, and passes every incoming text or binary frame to ChannelMsgProcessor.
 * The static helpers send to one IP, to one socket or to all sockets, and removeClient drops a
 * socket from both maps and reports DEVICE_DOWN to WebStatusManager.
 */
package com.pelnemex.mirrorcast.screencast.servlet;

import android.text.TextUtils;
import android.util.Log;

import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.mirrorcast.api.MirrorCastSender;
import com.pelnemex.mirrorcast.event.ChannelDeviceEvent;
import com.pelnemex.mirrorcast.manager.MirrorSettingManager;
import com.pelnemex.mirrorcast.screencast.bean.ChannelClientInfo;
import com.pelnemex.mirrorcast.screencast.jetty.MirrorWebService;
import com.pelnemex.mirrorcast.screencast.mgr.WebStatusManager;
import com.pelnemex.mirrorcast.screencast.process.ChannelMsgProcessor;
import com.pelnemex.mirrorcast.util.DeviceInfoUtil;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;
import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Collection;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;

import org.eclipse.jetty.websocket.WebSocket;
import org.eclipse.jetty.websocket.WebSocketServlet;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both static maps are shared by every servlet instance and every thread that touches channels,
 * and both are keyed by the string from getRemoteAddr.
 */
public class ChannelSocketServlet extends WebSocketServlet {
    /**
     * Live sockets keyed by remote IP, at most one per IP. An entry appears in onOpen and is
     * replaced when a newer connection from that IP opens. removeClient deletes it only when the
     * stored socket is the same object, and closeClients empties the map.
     */
    private static Map<String, ChannelSocket> clients = new ConcurrentHashMap<>();
    /**
     * Client details recorded at the first onOpen for an IP. Later connections from that IP keep
     * the existing entry unless doWebSocketConnect or removeClient deleted it first.
     */
    private static Map<String, ChannelClientInfo> clientsData = new ConcurrentHashMap<>();

    /**
     * Matches the IP key by exact string and closes only that connection. The map entry stays
     * until removeClient runs, which onClose does when the connection ends. An unknown IP does
     * nothing.
     */
    public static void closeClientByIP(String closeIP) {
        for (Map.Entry<String, ChannelSocket> entry : clients.entrySet()) {
            if (entry.getKey().equals(closeIP)) {
                ChannelSocket client = entry.getValue();
                client.close();
                break;
            }
        }
    }

    /**
     * Closes each open connection, reports DEVICE_DOWN for every socket, then empties clients.
     * clientsData is not cleared here, so a later connection from the same IP keeps its old
     * ChannelClientInfo, because onOpen only adds missing entries.
     */
    public static void closeClients() {
        Collection<ChannelSocket> channels = clients.values();
        try {
            if (channels != null) {
                for (ChannelSocket channel : channels) {
                    WebSocket.Connection connection = channel.getConnection();
                    if (connection != null) {
                        if (connection.isOpen()) {
                            connection.close();
                        }
                    }
                    WebStatusManager.getInstance().notifyDataChanged("DEVICE_DOWN", channel);
                }
            }
        } catch (Exception e) {
            WXCastLog.d("ChannelSocketServlet",  " close ip" + e.toString());
        }
        clients.clear();
    }

    /**
     * Builds the reply accepting an authorization request. Like the other builders below, it puts
     * the Action plus IP, web service port, device name and version code into the message. A
     * JSONException is only printed, so the returned string may lack every field after the failing
     * put.
     */
    public static String getAllowAuthorizationJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("Action", "Accept");
            json.put("IP", NetWorkUtil.getIpAddress());
            json.put("Port", MirrorWebService.port);
            json.put("Name", MirrorCastApplication.getInstance().getDeviceName());
            json.put("VersionCode", MirrorCastApplication.getInstance().getVersionCode());
            WXCastLog.d("ChannelSocketServlet", "allow authority msg:" + json.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return json.toString();
    }

    public static String getCancelAuthorizationJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("Action", "Cancel");
            json.put("IP", NetWorkUtil.getIpAddress());
            json.put("Port", MirrorWebService.port);
            json.put("Name", MirrorCastApplication.getInstance().getDeviceName());
            json.put("VersionCode", MirrorCastApplication.getInstance().getVersionCode());
            WXCastLog.d("ChannelSocketServlet", "cancel authority msg:" + json.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return json.toString();
    }

    public static String getCancelMirrorControlJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("Action", "CancelMirrorControl");
            json.put("IP", NetWorkUtil.getIpAddress());
            json.put("Port", MirrorWebService.port);
            json.put("Name", MirrorCastApplication.getInstance().getDeviceName());
            json.put("VersionCode", MirrorCastApplication.getInstance().getVersionCode());
            WXCastLog.d("ChannelSocketServlet", "CancelMirrorControlJson msg:" + json.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return json.toString();
    }

    public static String getCancelMirrorToPcJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("Action", "CancelMirrorToPc");
            json.put("IP", NetWorkUtil.getIpAddress());
            json.put("Name", MirrorCastApplication.getInstance().getDeviceName());
            json.put("Port", MirrorWebService.port);
            json.put("VersionCode", MirrorCastApplication.getInstance().getVersionCode());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return json.toString();
    }

    public static String getCancelMirrorToPhoneJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("Action", "CancelMirrorToPhone");
            json.put("IP", NetWorkUtil.getIpAddress());
            json.put("Port", MirrorWebService.port);
            json.put("Name", MirrorCastApplication.getInstance().getDeviceName());
            json.put("VersionCode", MirrorCastApplication.getInstance().getVersionCode());
            WXCastLog.d("ChannelSocketServlet", "CancelMirrorToPhoneJson msg:" + json.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return json.toString();
    }

    public static String getChekChannelConnectJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("Action", "Connect");
            json.put("IP", NetWorkUtil.getIpAddress());
            json.put("Port", MirrorWebService.port);
            json.put("Name", MirrorCastApplication.getInstance().getDeviceName());
            json.put("VersionCode", MirrorCastApplication.getInstance().getVersionCode());
            WXCastLog.d("ChannelSocketServlet", "Connect msg:" + json.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return json.toString();
    }

    public static String getControlActionBackJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("Action", "ControlActionBack");
            json.put("IP", NetWorkUtil.getIpAddress());
            json.put("Port", MirrorWebService.port);
            json.put("Name", MirrorCastApplication.getInstance().getDeviceName());
            json.put("VersionCode", MirrorCastApplication.getInstance().getVersionCode());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return json.toString();
    }

    public static String getControlActionHomeJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("Action", "ControlActionHome");
            json.put("IP", NetWorkUtil.getIpAddress());
            json.put("Port", MirrorWebService.port);
            json.put("Name", MirrorCastApplication.getInstance().getDeviceName());
            json.put("VersionCode", MirrorCastApplication.getInstance().getVersionCode());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return json.toString();
    }

    public static String getControlActionTaskJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("Action", "ControlActionTask");
            json.put("IP", NetWorkUtil.getIpAddress());
            json.put("Port", MirrorWebService.port);
            json.put("Name", MirrorCastApplication.getInstance().getDeviceName());
            json.put("VersionCode", MirrorCastApplication.getInstance().getVersionCode());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Carries arbitrary caller text under CustomMsg. JSONObject.put removes the key for a null
     * value, so a null msg leaves CustomMsg out of the message.
     */
    public static String getCustomMsgJson(String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("Action", "SendCustomMsg");
            json.put("IP", NetWorkUtil.getIpAddress());
            json.put("Port", MirrorWebService.port);
            json.put("Name", MirrorCastApplication.getInstance().getDeviceName());
            json.put("VersionCode", MirrorCastApplication.getInstance().getVersionCode());
            json.put("CustomMsg", msg);
            WXCastLog.d("ChannelSocketServlet", "StartCameraCast msg:" + json.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return json.toString();
    }

    /**
     * This builder and getPcClientConnectJson are the only ones that also carry Type 1.
     */
    public static String getDisconnectPcClientJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("Type", 1);
            json.put("Action", "DisConnectPcClient");
            json.put("IP", NetWorkUtil.getIpAddress());
            json.put("Port", MirrorWebService.port);
            json.put("Name", MirrorCastApplication.getInstance().getDeviceName());
            json.put("VersionCode", MirrorCastApplication.getInstance().getVersionCode());
            WXCastLog.d("ChannelSocketServlet", "disconnect pc client msg:" + json);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return json.toString();
    }

    public static String getPcClientConnectJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("Type", 1);
            json.put("Action", "PcClientConnect");
            json.put("IP", NetWorkUtil.getIpAddress());
            json.put("Port", MirrorWebService.port);
            json.put("Name", MirrorCastApplication.getInstance().getDeviceName());
            json.put("VersionCode", MirrorCastApplication.getInstance().getVersionCode());
            WXCastLog.d("ChannelSocketServlet", "start Cast msg:" + json.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return json.toString();
    }

    public static String getRefuseAuthorizationJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("Action", "Refuse");
            json.put("IP", NetWorkUtil.getIpAddress());
            json.put("Port", MirrorWebService.port);
            json.put("Name", MirrorCastApplication.getInstance().getDeviceName());
            json.put("VersionCode", MirrorCastApplication.getInstance().getVersionCode());
            WXCastLog.d("ChannelSocketServlet", "refuse authority msg:" + json.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Request counterpart of getAllowAuthorizationJson and getRefuseAuthorizationJson; among the
     * JSON fields, the three differ only in Action.
     */
    public static String getRequestAuthorizationJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("Action", "Authority");
            json.put("IP", NetWorkUtil.getIpAddress());
            json.put("Port", MirrorWebService.port);
            json.put("Name", MirrorCastApplication.getInstance().getDeviceName());
            json.put("VersionCode", MirrorCastApplication.getInstance().getVersionCode());
            WXCastLog.d("ChannelSocketServlet", "request authority msg:" + json.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return json.toString();
    }

    public static String getRequestMirrorControlJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("Action", "RequestMirrorControl");
            json.put("IP", NetWorkUtil.getIpAddress());
            json.put("Port", MirrorWebService.port);
            json.put("Name", MirrorCastApplication.getInstance().getDeviceName());
            json.put("VersionCode", MirrorCastApplication.getInstance().getVersionCode());
            WXCastLog.d("ChannelSocketServlet", "RequestMirrorControl msg:" + json.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return json.toString();
    }

    public static String getRequestMirrorToPcJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("Action", "RequestMirrorToPc");
            json.put("IP", NetWorkUtil.getIpAddress());
            json.put("Port", MirrorWebService.port);
            json.put("Name", MirrorCastApplication.getInstance().getDeviceName());
            json.put("VersionCode", MirrorCastApplication.getInstance().getVersionCode());
            WXCastLog.d("ChannelSocketServlet", "RequestMirrorToPc msg:" + json.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return json.toString();
    }

    public static String getRequestMirrorToPhoneJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("Action", "RequestMirrorToPhone");
            json.put("IP", NetWorkUtil.getIpAddress());
            json.put("Port", MirrorWebService.port);
            json.put("Name", MirrorCastApplication.getInstance().getDeviceName());
            json.put("VersionCode", MirrorCastApplication.getInstance().getVersionCode());
            WXCastLog.d("ChannelSocketServlet", "RequestMirrorToPhoneJson msg:" + json.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return json.toString();
    }

    public static String getStartCameraCastJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("Action", "StartCameraCast");
            json.put("IP", NetWorkUtil.getIpAddress());
            json.put("Port", MirrorWebService.port);
            json.put("Name", MirrorCastApplication.getInstance().getDeviceName());
            json.put("VersionCode", MirrorCastApplication.getInstance().getVersionCode());
            WXCastLog.d("ChannelSocketServlet", "StartCameraCast msg:" + json.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return json.toString();
    }

    /**
     * VersionCode here is the fixed number shown rather than the application's version code;
     * getStartCastWithMsgJson does the same.
     */
    public static String getStartCastJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("Action", "StartCast");
            json.put("IP", NetWorkUtil.getIpAddress());
            json.put("Port", MirrorWebService.port);
            json.put("Name", MirrorCastApplication.getInstance().getDeviceName());
            json.put("VersionCode", 1816);
            WXCastLog.d("ChannelSocketServlet", "start Cast msg:" + json.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Same message as getStartCastJson, plus a Msg field holding the caller's text.
     */
    public static String getStartCastWithMsgJson(String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("Action", "StartCast");
            json.put("IP", NetWorkUtil.getIpAddress());
            json.put("Port", MirrorWebService.port);
            json.put("Name", MirrorCastApplication.getInstance().getDeviceName());
            json.put("VersionCode",1816);
            json.put("Msg", msg);
            WXCastLog.d("ChannelSocketServlet", "start Cast msg:" + json.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Omits Name, as do getStartH264SocketJson, getStartPPTJson and getStopH264SocketJson.
     */
    public static String getStartConnectJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("Action", "StartConnect");
            json.put("IP", NetWorkUtil.getIpAddress());
            json.put("Port", MirrorWebService.port);
            json.put("VersionCode", MirrorCastApplication.getInstance().getVersionCode());
            WXCastLog.d("ChannelSocketServlet", "start connect msg:" + json.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Sends Action StartSocketClient; getStopH264SocketJson sends the matching StopSocketClient.
     */
    public static String getStartH264SocketJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("Action", "StartSocketClient");
            json.put("IP", NetWorkUtil.getIpAddress());
            json.put("Port", MirrorWebService.port);
            json.put("VersionCode", MirrorCastApplication.getInstance().getVersionCode());
            WXCastLog.d("ChannelSocketServlet", "getStartH264SocketJson:" + json.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return json.toString();
    }

    public static String getStartMacMirrorJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("Action", "StartMacMirror");
            json.put("IP", NetWorkUtil.getIpAddress());
            json.put("Port", MirrorWebService.port);
            json.put("Name", MirrorCastApplication.getInstance().getDeviceName());
            json.put("VersionCode", MirrorCastApplication.getInstance().getVersionCode());
            WXCastLog.d("ChannelSocketServlet", "start mac mirror msg:" + json.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return json.toString();
    }

    public static String getStartPPTJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("Action", "StartPPT");
            json.put("IP", NetWorkUtil.getIpAddress());
            json.put("Port", MirrorWebService.port);
            json.put("VersionCode", MirrorCastApplication.getInstance().getVersionCode());
            WXCastLog.d("ChannelSocketServlet", "start PPT msg:" + json.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return json.toString();
    }

    public static String getStopH264SocketJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("Action", "StopSocketClient");
            json.put("IP", NetWorkUtil.getIpAddress());
            json.put("Port", MirrorWebService.port);
            json.put("VersionCode", MirrorCastApplication.getInstance().getVersionCode());
            WXCastLog.d("ChannelSocketServlet", "getStopH264SocketJson:" + json.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return json.toString();
    }

    public static String getStopMacMirrorJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("Action", "StopMacMirror");
            json.put("IP", NetWorkUtil.getIpAddress());
            json.put("Port", MirrorWebService.port);
            json.put("Name", MirrorCastApplication.getInstance().getDeviceName());
            json.put("VersionCode", MirrorCastApplication.getInstance().getVersionCode());
            WXCastLog.d("ChannelSocketServlet", "stop mac mirror msg:" + json.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return json.toString();
    }

    public static String getVncConnectErrorJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("Action", "VncConnectError");
            json.put("IP", NetWorkUtil.getIpAddress());
            json.put("Port", MirrorWebService.port);
            json.put("Name", MirrorCastApplication.getInstance().getDeviceName());
            json.put("VersionCode", MirrorCastApplication.getInstance().getVersionCode());
            WXCastLog.d("ChannelSocketServlet", "getVncConnectErrorJson:" + json);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Closes the connection if it is still open, then deletes the map entries only when clients
     * still holds this exact object. That identity check keeps a stale socket, whose IP a newer
     * connection has already taken, from evicting the newer one. DEVICE_DOWN is reported either
     * way. isOpen, sendMessage, the heartbeat check and onClose can each call this for the same
     * socket.
     */
    public static void removeClient(ChannelSocket currentClient) {
        WXCastLog.d("ChannelSocketServlet", "removeClient");
        WebSocket.Connection connection = currentClient.getConnection();
        if (connection != null) {
            if (connection.isOpen()) {
                connection.close();
            }
        }
        if (clients.get(currentClient.getIP()) == currentClient) {
            clients.remove(currentClient.getIP());
            clientsData.remove(currentClient.getIP());
        }
        WebStatusManager.getInstance().notifyDataChanged("DEVICE_DOWN", currentClient);
    }

    /**
     * Broadcasts to every registered socket and drops empty or null text. Iteration over a
     * ConcurrentHashMap view is weakly consistent: sockets added or removed mid-loop may or may
     * not be reached, but no ConcurrentModificationException is thrown. A socket whose send throws
     * IOException removes only itself.
     */
    public static void sendMessage(final String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        for (ChannelSocket client : clients.values()) {
            client.sendMessage(msg);
        }
    }

    /**
     * Jetty calls this for each upgrade request. The returned socket is not registered yet; it
     * joins clients only when Jetty calls its onOpen. The String argument is not used.
     */
    @Override
    public WebSocket doWebSocketConnect(HttpServletRequest request, String str) {
        WXCastLog.d("ChannelSocketServlet", "doWebSocketConnect");
        final String ipAddress = request.getRemoteAddr();
        String deviceName = null;
        // Key is read as URL-encoded JSON such as {"deviceName":"TV","linkType":1}. It is decoded
        // only when present.
        String param = request.getParameter("Key");
        if (!TextUtils.isEmpty(param)) {
            param = URLDecoder.decode(param);
        }
        // Any earlier socket from this IP is dropped before the new one is built. Its timers are
        // stopped first so its heartbeat check cannot later call removeClient on it. Its
        // clientsData entry is also removed, so onOpen records fresh details.
        ChannelSocket previousClient = clients.get(ipAddress);
        if (clients.containsKey(ipAddress)) {
            clients.remove(ipAddress);
            clientsData.remove(ipAddress);
            if (previousClient != null) {
                previousClient.stopHeartBreakTimer();
                previousClient.stopLiveTimer();
                previousClient.close();
            }
            WXCastLog.d("ChannelSocketServlet", "mIPList contains ip:" + ipAddress + " closeClientByIP");
        }
        WXCastLog.d("ChannelSocketServlet", "IP:" + ipAddress + " Parameter:" + param);
        // Defaults used when Key is missing or lacks a field: linkType 0, deviceType 0, version 1,
        // mirror mode 0.
        int linkType = 0;
        int deviceType = 0;
        int version = 1;
        int  mirrorModeType = 0;
        if (!TextUtils.isEmpty(param)) {
            try {
                // optString falls back to the IP when deviceName is absent. getInt throws
                // JSONException for a non-numeric value, which keeps the fields read so far and
                // jumps to the catch.
                JSONObject customInfo = new JSONObject(param);
                deviceName = customInfo.optString("deviceName", ipAddress);
                if (customInfo.has("linkType")) {
                    linkType = customInfo.getInt("linkType");
                }
                if (customInfo.has("deviceType")) {
                    deviceType = customInfo.getInt("deviceType");
                }
                if (customInfo.has("version")) {
                    version = customInfo.getInt("version");
                }
                if (customInfo.has("wifiConnectType")) {
                    mirrorModeType = customInfo.getInt("wifiConnectType");
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
                // Fallback for a non-JSON Key shaped like {deviceName:NAME}: the 12-character
                // prefix and the last character are cut. "{deviceName:TV}" has length 15 and
                // yields substring(12, 14) = "TV". The length > 13 check needs at least one
                // character between the prefix and the last character.
                if (param.startsWith("{deviceName:") && param.length() > 13) {
                    deviceName = param.substring(12, param.length() - 1);
                }
            }
        }
        // Name fallback order: parsed name, then the replaced socket's name, then the IP itself.
        // onOpen treats a name equal to the IP as a client that sent no name.
        if (TextUtils.isEmpty(deviceName)) {
            ChannelSocket client = previousClient;
            if (client == null || TextUtils.isEmpty(client.getDeviceName())) {
                deviceName = ipAddress;
            } else {
                deviceName = client.getDeviceName();
            }
        }
        // castType is always 1 for sockets created here.
        ChannelSocket mClient = new ChannelSocket();
        mClient.setData(ipAddress, deviceName, 1, linkType, deviceType, version, mirrorModeType);
        WXCastLog.d("ChannelSocketServlet", "notify DEVICE_UP " + ipAddress);
        return mClient;
    }

    /**
     * 发送信息
     *
     * @param client 客户端{@link ChannelSocket}
     * @param msg    信息
     * @return true :发送成功，否则发送失败
     */
    public static boolean sendMessage(ChannelSocket client, String msg) {
        if (client == null || TextUtils.isEmpty(msg)) {
            WXCastLog.d("ChannelSocketServlet", "noClient");
            return false;
        } else {
            WXCastLog.d("ChannelSocketServlet", "sendMsg msg: " + msg + "device:" + client.getDeviceName() + "ip:" + client.getIP());
            // The socket returns false when its connection is null or closed, and on IOException
            // it also removes itself.
            return client.sendMessage(msg);
        }
    }

    /**
     * 发送信息
     *
     * @param ip  IP
     * @param msg 信息
     * @return true : 参数有效并已尝试发送，否则参数为空
     */
    public static boolean sendMessage(String ip, String msg) {
        if (TextUtils.isEmpty(ip) || TextUtils.isEmpty(msg)) {
            return false;
        }
        // A missing IP gives a null client, which the two-argument overload rejects. The result is
        // still true, so true only means both arguments were non-empty.
        ChannelSocket client = clients.get(ip);
        sendMessage(client, msg);
        return true;
    }

    /**
     * 获取通道流的所有客户端
     *
     * @return Map 客户端的MAP.
     */
    public static Map<String, ChannelSocket> getClients() {
        // Returns the shared map itself, so any change a caller makes affects every lookup and
        // broadcast here.
        return clients;
    }

    public static Map<String, ChannelClientInfo> getClientsData() {
        return clientsData;
    }

    /***
     * 套接字客户端
     */
    public class ChannelSocket implements WebSocket.OnBinaryMessage, WebSocket.OnTextMessage {

        /**
         * Cleared when the heartbeat check times out and set again by each "1" received; nothing
         * in this class reads it.
         */
        public boolean online = true;

        /**
         * Set in onOpen and cleared by close. It is null before the socket opens, so sends
         * attempted then return false.
         */
        private WebSocket.Connection connection;
        private String ip;
        private String deviceName;
        /**
         * These values come from setData. onOpen overwrites deviceType for linkType 3 or 4.
         */
        private int castType;
        private int linkType;
        private int deviceType;
        private int version;
        private int  mirrorModeType;

        /**
         * liveTimer sends the keep-alive and heartBeatTimer checks for incoming ones. Each is its
         * own Timer thread, created once and nulled when stopped.
         */
        Timer liveTimer;
        Timer heartBeatTimer;
        /**
         * Time of the last "1" received. It stays 0 until the first one arrives, which is why the
         * idle check starts only after it.
         */
        private long lastHeartBeatTime;
        /**
         * True until the first "1" arrives, so the idle check starts at most once per socket.
         */
        private boolean heartBeatPending = true;

        public int getLinkType() {
            return linkType;
        }

        public void setLinkType(int linkType) {
            this.linkType = linkType;
        }

        /**
         * Checks every second, starting at once, how long it has been since the last "1". Once
         * that exceeds the application's heartbeat timeout, the socket is marked offline and
         * removed. Example: with a timeout of 10000 ms and the last "1" at t=0, the check at
         * t=11000 finds 11000 > 10000 and calls removeClient.
         */
        private void startHeartBreakTimer() {
            if (heartBeatTimer == null) {
                heartBeatTimer = new Timer();
                heartBeatTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        idleTime = System.currentTimeMillis() - lastHeartBeatTime;
                        if (idleTime > MirrorCastApplication.getInstance().getHeartBeatTimeOut()) {
                            WXCastLog.d("ChannelSocketServlet", ip + "heartBeat TIMEOUT" + System.currentTimeMillis());
                            online = false;
                            // Resolves to the servlet's static removeClient, since ChannelSocket
                            // declares no method of that name.
                            removeClient(ChannelSocket.this);
                        }
                    }
                }, 0, 1000);
            }
        }


        /**
         * Written by the heartbeat timer thread at each check; holds the last measured gap in
         * milliseconds.
         */
        long idleTime = 0;

        /**
         * Sends "1" to this peer every second after a one-second delay. The unqualified
         * sendMessage binds to ChannelSocket's own instance method, not the static broadcast,
         * because ChannelSocket is the innermost enclosing class declaring that name.
         */
        private void startLiveTimer() {
            if (liveTimer == null) {
                liveTimer = new Timer();
                liveTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        sendMessage("1");
                    }
                }, 1000, 1000);
            }
        }

        /**
         * Cancels and forgets the timer so a later start can create a new one; does nothing when
         * no timer exists.
         */
        private void stopHeartBreakTimer() {
            if (heartBeatTimer != null) {
                heartBeatTimer.cancel();
                heartBeatTimer = null;
            }
        }

        private void stopLiveTimer() {
            if (liveTimer != null) {
                liveTimer.cancel();
                liveTimer = null;
            }
        }

        /**
         * 关闭客户端Websocket
         */
        public void close() {
            // Closes only an open connection and then drops the reference; a closed or missing
            // connection leaves the field as it is. Exceptions are logged, not thrown, and neither
            // the maps nor the timers are touched.
            try {
                WXCastLog.d("ChannelSocketServlet", ip + " close check connection open");
                if (connection != null && connection.isOpen()) {
                    WXCastLog.d("ChannelSocketServlet", ip + " close open connection");
                    connection.close();
                    connection = null;
                }
            } catch (Exception e) {
                WXCastLog.d("ChannelSocketServlet", " close ip" + ip + e.toString());
            }
        }

        @Override
        public boolean equals(Object o) {
            // Two sockets are equal when both have a non-empty IP and the IPs match. A socket with
            // an empty IP equals nothing, not even itself.
            if (o instanceof ChannelSocket) {
                if (TextUtils.isEmpty(ip)) {
                    return false;
                }
                ChannelSocket mChannelSocket = (ChannelSocket) o;
                if (TextUtils.isEmpty(mChannelSocket.getIP())) {
                    return false;
                }
                return mChannelSocket.getIP().equals(ip);
            } else {
                return false;
            }
        }

        /**
         * 检测连接是否已经打开
         *
         * @return true 该连接是打开，否则是关闭不可用
         */
        public boolean isOpen() {
            // Has a side effect: a null or closed connection calls removeClient, which reports
            // DEVICE_DOWN. This also happens for a socket that has not opened yet.
            if (connection != null && connection.isOpen()) {
                return true;
            }
            removeClient(ChannelSocket.this);
            return false;
        }

        /**
         * 和客户端关闭连接，结束回调
         *
         * @param i   int
         * @param s   String
         */
        @Override
        public void onClose(int i, String s) {
            // Stops the idle check before removeClient so it cannot fire again, then stops the
            // keep-alive. If MirrorSocketServlet's client list also holds this IP, receiver
            // discovery starts, and a one-shot timer stops it 1500 ms later. That timer then
            // cancels both its task and its own thread.
            WXCastLog.d("ChannelSocketServlet", "onClose closeCode:" + i + "message:" + s);
            stopHeartBreakTimer();
            removeClient(ChannelSocket.this);
            stopLiveTimer();
            if (MirrorSocketServlet.getClientIps().contains(ip)) {
                MirrorCastSender.getInstance().discoverReceiver(0, 0);
                final Timer discoverTimer = new Timer();
                discoverTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        MirrorCastSender.getInstance().stopDiscoverReceiver();
                        cancel();
                        discoverTimer.cancel();
                    }
                }, 1500);
            }
        }

        /**
         * 处理客户端发送过来的消息
         *
         * @param msg msg
         */
        @Override
        public void onMessage(final String msg) {
            // Every "1" refreshes the heartbeat time and the online flag, and the first one also
            // starts the idle check. The "1" still goes on to ChannelMsgProcessor like any other
            // message.
            if (msg.equals("1")) {
                lastHeartBeatTime = System.currentTimeMillis();
                online = true;
                if (heartBeatPending) {
                    heartBeatPending = false;
                    startHeartBreakTimer();
                }
            }
            ChannelMsgProcessor.handleChannelMsg(ChannelSocket.this, msg);
        }


        /**
         * 与客户端MirrorCast建立连接，处理连接的信息
         *
         * @param connection 连接
         */
        @Override
        public void onOpen(WebSocket.Connection connection) {
            // DEVICE_UP is reported before this socket is put into clients, where it replaces any
            // socket stored for the IP.
            WebStatusManager.getInstance().notifyDataChanged("DEVICE_UP", this);
            clients.put(ip, this);
            // clientsData keeps the first details recorded for an IP. The entry is written before
            // the linkType 3/4 branch below changes deviceType, so it holds the value from the Key
            // parameter.
            if (!clientsData.containsKey(ip)) {
                WXCastLog.d("ChannelSocketServlet", "mClientDataMap containsKey ipAddress:" + ip + " castType:" + castType);
                clientsData.put(ip, new ChannelClientInfo(deviceName, castType, linkType, deviceType, version, ip,mirrorModeType));
            }
            WXCastLog.d("ChannelSocketServlet", "onOpen MaxIdleTime : " + connection.getMaxIdleTime());
            // The connection must be stored before the keep-alive starts, since sendMessage
            // returns false while it is null.
            this.connection = connection;
            // Binary frames are capped at 0x800 = 2048 bytes, and the idle timeout is 30 × 60 ×
            // 1000 = 1,800,000 ms, which is 30 minutes.
            this.connection.setMaxBinaryMessageSize(0x800);
            this.connection.setMaxIdleTime(30 * 60 * 1000);
            startLiveTimer();
            // After a 500 ms pause on a new thread, sends this device's info with Action
            // NotifyDeviceInfo to this peer only. A JSON failure skips the send.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    JSONObject rsult = null;
                    try {
                        rsult = DeviceInfoUtil.createDeviceInfo(MirrorCastApplication.getContext()).toDeviceInfoJson();
                        rsult.put("Action", "NotifyDeviceInfo");
                        sendMessage(rsult.toString());
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
            }).start();
            // Link type picks the follow-up. Types 1 and 2 send StartCast after 500 ms and set
            // pptModeActive. Types 3 and 4 force deviceType to 0 and 1 and post a
            // ChannelDeviceEvent. Otherwise a client whose name equals its IP gets an event with
            // its own deviceType, and failing that, mirror mode 1 sends StartCast at once.
            if(linkType == 1 ||linkType == 2 ){
                //发送开始投屏
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                       try {
                           Thread.sleep(500);
                       } catch (InterruptedException e) {
                           e.printStackTrace();
                       }
                        // This thread and the device-info thread each wait 500 ms on their own, so
                        // the order in which the two messages reach the peer is not fixed.
                        MirrorSettingManager.getInstance().pptModeActive = true;
                        sendMessage(getStartCastJson());
                    }
                }).start() ;
            } else {
                 if (linkType == 3) {
                     deviceType = 0;
                     EventBus.getDefault().post(new ChannelDeviceEvent(ip,deviceName,deviceType));
                } else if (linkType == 4) {
                     deviceType = 1;
                     EventBus.getDefault().post(new ChannelDeviceEvent(ip,deviceName,deviceType));
                } else if (deviceName.equals(ip)) {
                     EventBus.getDefault().post(new ChannelDeviceEvent(ip,deviceName,deviceType));
                } else if(mirrorModeType == 1) {
                     sendMessage(getStartCastJson());
                }
            }
        }

        /**
         * 发送信息
         *
         * @param msg 信息
         * @return true 发送成功，否则发送失败
         */
        public boolean sendMessage(final String msg) {
            // Empty text counts as success without sending. A null or closed connection gives
            // false. An IOException removes this socket and also gives false.
            if (TextUtils.isEmpty(msg)) {
                return true;
            }
            WebSocket.Connection connection = getConnection();
            if (connection != null) {
                try {

                    if (connection.isOpen()) {
                        connection.sendMessage(msg);
                        return true;
                    }
                } catch (IOException e) {
                    removeClient(ChannelSocket.this);
                    WXCastLog.e("sendMessage() exception : " + e.toString());
                    e.printStackTrace();
                }
            }
            return false;
        }

        /**
         * doWebSocketConnect calls this before returning the socket, and onOpen copies these
         * values into clientsData.
         */
        public void setData(String ip, String deviceName, int castType, int linkType, int deviceType, int version, int mirrorModeType) {
            this.ip = ip;
            this.deviceName = deviceName;
            this.castType = castType;
            this.linkType = linkType;
            this.deviceType = deviceType;
            this.version = version;
            this.mirrorModeType = mirrorModeType;
        }

        /**
         * 处理客户端发送过来的字节数组
         *
         * @param data   Associated data,
         * @param offset data的偏移量
         * @param length data的长度
         */
        @Override
        public void onMessage(byte[] data, int offset, int length) {
            // Decodes the given byte range with the platform default charset and routes the text
            // to the same processor as text frames. A binary "1" does not refresh the heartbeat.
            // The logged size is that of the whole array, not of length.
            Log.d("ChannelSocketServlet", "onMessage bytes:" + data.length);
            String msg = new String(data, offset, length);
            ChannelMsgProcessor.handleChannelMsg(ChannelSocket.this, msg);
        }

        public int getCastType() {
            return castType;
        }

        public WebSocket.Connection getConnection() {
            return connection;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public int getDeviceType() {
            return deviceType;
        }

        public String getIP() {
            return ip;
        }

        /**
         * Returns the version parsed from Key, or 1 when Key gave none.
         */
        public int getmVersion() {
            return version;
        }
    }
}
