/*
 * Keeps a text WebSocket control channel to one device. The channel carries a "1" heartbeat in
 * both directions plus JSON commands keyed by "Action". The connect runs on a pool thread named
 * after the device IP. The open, close and message callbacks of messageListener then update the
 * shared client map in AMCastDeviceManager, fire DEVICE_UP or DEVICE_DOWN, and hand commands to
 * MirrorDisplayManager, DeviceEventManager, TrajectoryManager or the application listeners. The
 * first heartbeat starts a one-second timer that disconnects once heartbeats stop and no mirror or
 * preview session uses the IP. state moves from 0 (connecting) to 1 (open) or 2 (closed or
 * failed), and closeRequested lets disconnect() during connecting take effect once the socket
 * opens.
 */
package com.pelnemex.amcastreceiver.client;

import android.text.TextUtils;
import android.util.Log;

import com.pelnemex.amcast.advanced.receiver.bean.ActionBean;
import com.pelnemex.amcastreceiver.MirrorCastApplication2;
import com.pelnemex.amcastreceiver.manager.AMCastDeviceManager;
import com.pelnemex.amcastreceiver.manager.DataChangeNotifier;
import com.pelnemex.amcastreceiver.manager.DeviceEventManager;
import com.pelnemex.amcastreceiver.manager.MirrorDisplayManager;
import com.pelnemex.amcastreceiver.manager.ThreadPoolManager;
import com.pelnemex.amcastreceiver.manager.TrajectoryManager;
import com.pelnemex.amcastreceiver.model.AndroidDeviceModel;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;
import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil;
import com.pelnemex.wxcastcommonlib.utils.WebSocketFactoryUtil;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.eclipse.jetty.websocket.WebSocket;
import org.eclipse.jetty.websocket.WebSocketClient;
import org.eclipse.jetty.websocket.WebSocketClientFactory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelSocketClient {
    /**
     * Set true by each received heartbeat and false by the timer once the timeout passes; the
     * timer may leave the channel open while this is false.
     */
    public boolean heartbeatAlive = true;
    private WebSocket.Connection connection;
    /**
     * Time of the last "1" in milliseconds; the timer only starts after the first heartbeat, so
     * the initial 0 is never measured against.
     */
    private long lastHeartbeatTime = 0;
    /**
     * 0 while connecting, 1 once opened, 2 after a close or failed connect; disconnect() reads it
     * to decide whether to defer the close.
     */
    private int state;
    private AndroidDeviceModel device;
    private ChannelCallback listener;
    /**
     * True until the first heartbeat, which clears it and starts the timer; it is never set again,
     * so the timer starts at most once per client.
     */
    private boolean heartbeatPending = true;
    private WebSocketClientFactory factory;

    /**
     * Performs no connection when the IP is empty, the port is 0 or 20001, or the IP is this
     * device's own address; otherwise it connects on the per-IP pool.
     */
    public ChannelSocketClient(final AndroidDeviceModel device) {
        this.device = device;
        if (TextUtils.isEmpty(device.getIp()) || this.device.getPort() == 0 || this.device.getPort() == 20001 || this.device.getIp().equals(NetWorkUtil.getIpAddress())) {
            WXCastLog.d("AndChannelSocketClient", "currentIp " + NetWorkUtil.getIpAddress());
            if (listener != null) {
                listener.onConnectFailed();
            }
            WXCastLog.d("AndChannelSocketClient", "参数异常");

        } else {
            ThreadPoolManager.getPool("AndroidChannelSocket" + this.device.getIp())
                    .execute(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                state = 0;
                                WXCastLog.d("AndChannelSocketClient", "开启连接线程");
                                String uri = "ws://" + ChannelSocketClient.this.device.getIp() + ":" + ChannelSocketClient.this.device.getPort() + "/channel.do?";
                                uri += "pkg=com.pelnemex.mirror&module=mirror&Key=";
                                JSONObject json = new JSONObject();
                                String key = "deviceName";
                                json.put(key, MirrorCastApplication2.getInstance().getAppKey());
                                json.put("castType", 1);
                                json.put("linkType", device.getLinkType());
                                json.put("version", MirrorCastApplication2.getInstance().getVersionCode());
                                json.put("deviceType", MirrorCastApplication2.getInstance().getUiMode());
                                json.put("DEVICE_ID", MirrorCastApplication2.getInstance().getChannel());

                                uri += urlEncode(json.toString());

                                // Kept in the field so that stopFactory() in onClose can stop it
                                // later.
                                WebSocketClientFactory factory = new WebSocketClientFactory();
                                ChannelSocketClient.this.factory = factory;
                                factory.start();

                                WebSocketClient client = factory.newWebSocketClient();
                                client.setOrigin(uri);
                                client.setProtocol("ApowerMirror");
                                client.setMaxBinaryMessageSize(500 << 10);
                                client.setMaxTextMessageSize(100 << 10);
                                // 30 * 60 * 1000 ms allows thirty minutes of idle time.
                                client.setMaxIdleTime(30 * 60 * 1000);

                                WXCastLog.d("AndChannelSocketClient", "开始连接channel!");
                                // Waits up to 3 seconds for the handshake; a timeout or failure
                                // drops into the handlers below.
                                client.open(new URI(uri), messageListener).get(3, TimeUnit.SECONDS);
                            } catch (Exception exception) {
                                // Both handlers do the same cleanup: mark the client failed, drop
                                // it from the client map, notify the listener and shut down this
                                // IP's pool.
                                state = 2;
                                AMCastDeviceManager.getInstance().getClients().remove(device.getIp());
                                WXCastLog.e("AndChannelSocketClient", exception.toString());
                                if (listener != null) {
                                    listener.onConnectFailed();
                                }
                                ThreadPoolManager.getPool("AndroidChannelSocket"
                                        + ChannelSocketClient.this.device.getIp()).shutdown();
                            } catch (Error failedError) {
                                state = 2;
                                AMCastDeviceManager.getInstance().getClients().remove(device.getIp());
                                WXCastLog.e("AndChannelSocketClient", failedError.toString());
                                if (listener != null) {
                                    listener.onConnectFailed();
                                }
                                ThreadPoolManager.getPool("AndroidChannelSocket"
                                        + ChannelSocketClient.this.device.getIp()).shutdown();
                            }
                        }
                    });
        }
    }


    private WebSocket messageListener = new WebSocket.OnTextMessage() {
        @Override
        public void onOpen(Connection connection) {
            WXCastLog.d("AndChannelSocketClient", "与服务器相连的webSocket onOpen!");
            ChannelSocketClient.this.connection = connection;
            ChannelSocketClient.this.connection
                    .setMaxBinaryMessageSize(500 << 10);
            ChannelSocketClient.this.connection.setMaxTextMessageSize(100 << 10);
            // state becomes 1 before the closeRequested check, so the disconnect() below sets
            // closeRequested back to false and closes the now-open connection.
            state = 1;
            if (closeRequested) {
                disconnect();
                return;
            }
            // Only reached when no close was requested while connecting; that close skips
            // DEVICE_UP, the listener and registration.
            DataChangeNotifier.getInstance().notifyDataChanged("DEVICE_UP", ChannelSocketClient.this);
            if (listener != null) {
                listener.onConnected(ChannelSocketClient.this);
            }

            // 将当前对象加入至连接的集合
            if (!AMCastDeviceManager.getInstance().getClients().containsKey(device.getIp())) {
                AMCastDeviceManager.getInstance().getClients().put(device.getIp(), ChannelSocketClient.this);
            }
        }

        @Override
        public void onClose(int closeCode, String message) {
            state = 2;
            if (listener != null) {
                listener.onDisconnected();
            }
            DataChangeNotifier.getInstance().notifyDataChanged("DEVICE_DOWN", ChannelSocketClient.this);
            AMCastDeviceManager.getInstance().getClients().remove(device.getIp());
            stopHeartbeat();
            stopFactory();
            ThreadPoolManager.getPool("AndroidChannelSocket"
                    + device.getIp()).shutdown();

            // While a mirror session is still using this IP, the device is handed back to
            // AMCastDeviceManager.addDevice.
            if (MirrorDisplayManager.getInstance().getMirrorClients().containsKey(device.getIp())) {
                AMCastDeviceManager.getInstance().addDevice(device, null);
            }
            WXCastLog.d("AndChannelSocketClient", "与服务器相连的webSocket onClose! code:" + closeCode + " message:" + message + " ip:" + device.getIp());
        }

        @Override
        public void onMessage(String msg) {
            //heartbeat
            if (closeRequested) {
                disconnect();
                return;
            } else if ("1".equals(msg)) {
                // Records the heartbeat, starts the timer on the first one only, and echoes "1"
                // back; heartbeats never reach the JSON parsing below.
                lastHeartbeatTime = System.currentTimeMillis();
                heartbeatAlive = true;
                if (heartbeatPending) {
                    heartbeatPending = false;
                    startHeartbeat();
                }
                send("1");
                return;
            }
            Log.d("AndChannelSocketClient", "client onMessage:" + msg);
            String ip;
            int port;
            try {
                // Text that is not a JSON object, or lacks a required field, throws JSONException,
                // which the outer catch prints and otherwise ignores; a reply without "Action" is
                // skipped.
                JSONObject reply = new JSONObject(msg);
                if (!reply.has("Action")) {
                    return;
                }
                String action = reply.getString("Action");
                int operationType = getOperationTypeByAction(action);
                switch (operationType) {
                    case 0:
                        WXCastLog.d("StartCast", reply.toString());
                        // While MirrorDisplayManager reports shouldShowFirst, a cast request is
                        // refused with a StartCastError reply instead of being started.
                        if (MirrorDisplayManager.getInstance().shouldShowFirst()) {
                            JSONObject returnValue = new JSONObject();
                            returnValue.put("Action", "StartCastError");
                            send(returnValue.toString());
                            return;
                        }
                        ip = reply.getString("IP");
                        port = reply.getInt("Port");
                        if (reply.has("Msg")) {
                            reply.getString("Msg");
                        }
                        boolean isHighQuality;
                        isHighQuality = false;
                        // "UseH265" is optional: a missing or non-boolean value throws, and the
                        // exception is swallowed, leaving false.
                        try {
                            isHighQuality = reply.getBoolean("UseH265");
                        } catch (Exception e) {
                        }
                        MirrorDisplayManager.getInstance().addMirrorDevice(ip, port, isHighQuality);
                        if (MirrorCastApplication2.getInstance().getCallback() != null) {
                            MirrorCastApplication2.getInstance().getCallback().onError();
                        }
                        break;
                    case 1:
                        Log.e("StartCameraCast", "StartCameraCast");
                        if (MirrorDisplayManager.getInstance().shouldShowFirst()) {
                            JSONObject returnValue = new JSONObject();
                            returnValue.put("Action", "StartCastError");
                            send(returnValue.toString());
                            return;
                        }
                        ip = reply.getString("IP");
                        port = reply.getInt("Port");
                        MirrorDisplayManager.getInstance().addPreview(ip, port);
                        if (MirrorCastApplication2.getInstance().getCallback() != null) {
                            MirrorCastApplication2.getInstance().getCallback().onError();
                        }
                        break;
                    case 2:
                        ip = reply.getString("IP");
                        String customMsg = "";
                        if (reply.has("CustomMsg")) {
                            customMsg = reply.getString("CustomMsg");
                        }
                        if (MirrorCastApplication2.getInstance().getConnectionListener() != null) {
                            MirrorCastApplication2.getInstance().getConnectionListener().onReceiveCustomMsg(ip, customMsg);
                        }
                        break;
                    // Errors in the nested operation are caught and logged here so they never
                    // reach the outer JSONException handler.
                    case 3:
                        try {
                            handleOperation(reply);
                        } catch (Exception e) {
                            WXCastLog.e("AndChannelSocketClient", e.toString());
                        }
                        break;
                    case 4:
                        // A "Connect" action is answered with this receiver's connectedMessage().
                        WXCastLog.e("AndChannelSocketClient", reply.toString());
                        send(connectedMessage());
                        break;
                    case 5:
                    // Every control action is forwarded as the raw message text together with this
                    // device; codes 11, 12 and -1 have no case and are ignored.
                    case 6:
                        DeviceEventManager.getInstance().dispatchDevice(device, msg);
                        break;
                    case 7:
                        DeviceEventManager.getInstance().dispatchDevice(device, msg);
                        break;
                    case 8:
                        DeviceEventManager.getInstance().dispatchDevice(device, msg);
                        break;
                    case 9:
                    case 10:
                        DeviceEventManager.getInstance().dispatchDevice(device, msg);
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The "Operation" field holds a JSON string that is parsed a second time. Example: startTime
     * 1, endTime 5 and points [{"x":10,"y":20}] give an ActionBean with one point (10, 20, 0). A
     * missing key throws JSONException to the caller.
     */
    private void handleOperation(JSONObject reply) throws JSONException {
        String operation = reply.getString("Operation");
        JSONObject oper = new JSONObject(operation);
        ActionBean traj = new ActionBean();
        traj.setStartTime(oper.getLong("startTime"));
        traj.setEndTime(oper.getLong("endTime"));
        List<ActionBean.Point> points = new ArrayList<>();
        JSONArray array = oper.getJSONArray("points");
        int len = array.length();
        for (int i = 0; i < len; i++) {
            JSONObject pointJson = array.getJSONObject(i);
            points.add(new ActionBean.Point(pointJson.getInt("x"), pointJson.getInt("y"), 0L));
        }
        traj.setPoints(points);

        TrajectoryManager.getInstance().dispatchTrajectory(traj);
    }


    /**
     * Translates the "Action" text into the codes onMessage switches on, returning -1 for any
     * unknown action.
     */
    private int getOperationTypeByAction(String action) {
        switch (action) {
            case "StartCast":
                return 0;
            case "SendCustomMsg":
                //自定义消息
                return 2;
            case "AccessibilityControl":
                // 无障碍服务控制
                return 3;
            case "Connect":
                return 4;
            case "RequestMirrorControl":
                return 5;
            case "RequestMirrorToPc":
                return 6;
            case "CancelMirrorControl":
                return 7;
            case "ControlActionBack":
                return 8;
            case "ControlActionHome":
                return 9;
            case "ControlActionTask":
                return 10;
            case "102":
                return 11;
            case "103":
                return 12;
            case "StartCameraCast":
                //摄像头镜像
                return 1;

            default:
                return -1;
        }
    }


    /**
     * Builds the reply to "Connect"; if a put fails, the fields added before the failure are still
     * returned.
     */
    public static String connectedMessage() {
        JSONObject json = new JSONObject();
        try {
            json.put("Action", "Connected");
            json.put("IP", NetWorkUtil.getIpAddress());
            json.put("Name", MirrorCastApplication2.getInstance().getAppKey());
            json.put("VersionCode", MirrorCastApplication2.getInstance().getVersionCode());
            WXCastLog.d("AndChannelSocketClient", "Channel msg:" + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }


    /**
     * Set by disconnect() only while connecting; onOpen, onMessage and the timer each check it and
     * call disconnect() again once a connection exists.
     */
    private boolean closeRequested;
    Timer heartbeatTimer;
    long heartbeatElapsed = 0;

    /**
     * Schedules the check to run at once and then every 1000 ms on the Timer's own thread; the
     * null check prevents a second timer.
     */
    private void startHeartbeat() {
        if (heartbeatTimer == null) {
            heartbeatTimer = new Timer();
            heartbeatTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (closeRequested) {
                        disconnect();
                        return;
                    }
                    // The elapsed time is in milliseconds and is compared directly with
                    // getTimeout(). Example: with a timeout of 10000, the first tick at least
                    // 10001 ms after the last heartbeat marks the channel dead.
                    heartbeatElapsed = (System.currentTimeMillis() - lastHeartbeatTime);
                    if (heartbeatElapsed > MirrorCastApplication2.getInstance().getTimeout()) {
                        WXCastLog.d("AndChannelSocketClient", "heartBeat TIMEOUT"
                                + System.currentTimeMillis());
                        heartbeatAlive = false;
                        // The channel stays open while a mirror or preview client exists for this
                        // IP; the check repeats every second until one of them is gone.
                        if (!MirrorDisplayManager.getInstance().getMirrorClients().containsKey(device.getIp())
                                && !MirrorDisplayManager.getInstance().getPreviewClients().containsKey(device.getIp())) {
                            disconnect();
                        }
                    }
                }
            }, 0, 1000);
        }
    }

    private void stopHeartbeat() {
        // Cancelling and clearing the field lets a later startHeartbeat() create a new timer.
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
    }

    private void stopFactory() {
        // Clears the field after handing the factory off, so a repeat call passes null.
        WebSocketFactoryUtil.stopInBackground(factory, "AndChannelSocketClient");
        factory = null;
    }

    /**
     * Returns "" for null or empty input and on any encoding error; otherwise it percent-encodes
     * the JSON as UTF-8 for the Key query parameter.
     */
    public static String urlEncode(String mUrl) {
        if (mUrl == null || mUrl.equals("")) {
            Log.d("AndChannelSocketClient", "toURLEncoded error:" + mUrl);
            return "";
        }
        try {
            String toURLEncoded = mUrl;
            String encoding = "UTF-8";
            toURLEncoded = new String(toURLEncoded.getBytes(), encoding);
            toURLEncoded = URLEncoder.encode(toURLEncoded, encoding);
            return toURLEncoded;
        } catch (Exception e) {
            Log.d("AndChannelSocketClient", "toURLEncoded error:" + mUrl, e);
            return "";
        }
    }

    public void disconnect() {
        // True only when called during connecting (state 0). Then connection is still null and
        // nothing is closed yet, so onOpen closes it later. Any later call resets the flag.
        closeRequested = state == 0;
        stopHeartbeat();
        AMCastDeviceManager.getInstance().getClients().remove(device.getIp());
        if (connection != null && connection.isOpen()) {
            connection.close();
        }
        if (listener != null) {
            listener.onDisconnected();
        }
        // Shutting down the per-IP pool ends the thread used for connecting to this device.
        ThreadPoolManager.getPool("AndroidChannelSocket" + device.getIp()).shutdown();
    }

    public boolean isConnected() {
        if (connection == null) {
            return false;
        }
        return connection.isOpen();
    }

    /**
     * Heartbeat echoes are not logged. Messages are dropped when there is no open connection, and
     * send failures are logged without being passed on.
     */
    public void send(String msg) {
        if (!msg.equals("1")) {
            WXCastLog.d("AndChannelSocketClient", " sendMsg:" + msg);
        }
        if (connection != null && isConnected()) {
            try {
                connection.sendMessage(msg);
            } catch (IOException e) {
                Log.d("AndChannelSocketClient", "IOException:" + e.toString());
                e.printStackTrace();
            }
        }
    }

    public AndroidDeviceModel getDevice() {
        return device;
    }


    public void setListener(ChannelCallback listener) {
        this.listener = listener;
    }

    /**
     * Receives this client's connect failure, disconnect and successful open; it is set through
     * setListener().
     */
    public interface ChannelCallback {
        void onConnectFailed();

        void onDisconnected();

        void onConnected(ChannelSocketClient device);
    }

}
