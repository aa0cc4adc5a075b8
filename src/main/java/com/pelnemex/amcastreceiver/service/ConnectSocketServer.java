/*
 * Accepts TCP connections from devices, reads a JSON announcement from each, and registers the
 * sender as a device and as a mirror or preview source. The constructor binds and runs the accept
 * loop on a pool thread, and each accepted socket gets a SocketClient keyed by the peer IP with
 * its own read thread. Clients remove themselves from the shared map when they close, and every
 * map change locks on the map. closeServer stops the loop, closes every client and then closes the
 * listening socket.
 */
package com.pelnemex.amcastreceiver.service;

import android.text.TextUtils;

import com.pelnemex.amcastreceiver.MirrorCastApplication2;
import com.pelnemex.amcastreceiver.manager.AMCastDeviceManager;
import com.pelnemex.amcastreceiver.manager.MirrorDisplayManager;
import com.pelnemex.amcastreceiver.manager.ThreadPoolManager;
import com.pelnemex.amcastreceiver.model.AndroidDeviceModel;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;
import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ConnectSocketServer {
    /**
     * Volatile because closeServer clears it on one thread while the accept loop reads it on
     * another.
     */
    private volatile boolean running;
    ServerSocket serverSocket;
    Map<String, SocketClient> clients = new HashMap<>();
    private final String tag = "ConnectSocketServer";

    public ConnectSocketServer(int serverPort) {
        running = true;
        ThreadPoolManager.getPool("ConnectSocketServer").execute(new Runnable() {
            @Override
            public void run() {
                WXCastLog.d(tag, "ConnectSocketServer start ");
                bindServer(serverPort);
            }
        });
    }

    private void bindServer(int serverPort) {
        try {
            serverSocket = new ServerSocket();
            serverSocket.setReuseAddress(true);
            // Options are set before binding, since accepted sockets take their receive buffer
            // size from the listening socket.
            serverSocket.setReceiveBufferSize(64 * 1024);//64k
            serverSocket.bind(new InetSocketAddress(serverPort));
            // acceptLoop blocks this thread until running is cleared, so the log line after it
            // runs only once the server stops.
            acceptLoop();
            WXCastLog.d(tag, "bind InetSocketAddress  " + serverPort);
        } catch (IOException e) {
            WXCastLog.e(e, "ConnectSocketServer" + "ConnectSocketServer start error");
        }
    }

    public void closeAllClients() {
        WXCastLog.d(tag, "closeAllClients");
        // 关闭时客户端会从表中移除自身，故遍历副本
        synchronized (clients) {
            for (SocketClient client : new ArrayList<>(clients.values())) {
                if (client != null) {
                    // close re-enters the lock on clients from this same thread, which Java
                    // monitors allow, and removes its own entry.
                    client.close(true);
                }
            }
            clients.clear();
        }
    }

    public void closeServer() {
        try {
            WXCastLog.d(tag, "closeServer");
            // Clearing running before closing the socket makes the failed accept end the loop
            // instead of retrying.
            running = false;
            ThreadPoolManager.getPool("ConnectSocketServer").shutdown();
            closeAllClients();
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void acceptLoop() {
        running = true;
        Socket socket = null;
        while (running) {
            try {
                socket = serverSocket.accept();
                // Clients are keyed by peer IP, so a new connection from the same address closes
                // the earlier client first; that close removes the old entry before the new one is
                // put.
                final String ip = socket.getInetAddress().getHostAddress();
                final SocketClient client = new SocketClient(socket);
                synchronized (clients) {
                    if (clients.containsKey(ip)) {
                        WXCastLog.d(tag, "containsKey ip:" + ip + ",need close!");
                        clients.get(ip).close(true);
                    }
                    WXCastLog.d(tag, "start put socket!");
                    clients.put(ip, client);
                }
                // 开启读取线程
                ThreadPoolManager.getPool("ConnectSocketThread" + ip).execute(new Runnable() {
                    @Override
                    public void run() {
                        client.readLoop();
                    }
                });
            } catch (IOException e) {
                // An accept failure is logged, and the loop tries again while running stays true.
                WXCastLog.d(tag, e.toString());
            }
        }

    }

    public class SocketClient {

        byte[] buffer;

        Socket socket;

        String ip;

        final Object lock = new Object();

        boolean closed = false;

        DataInputStream input;

        private String json;

        public SocketClient(Socket socket) {
            WXCastLog.d(tag, "SocketClient new");
            this.socket = socket;
            this.ip = socket.getInetAddress().getHostAddress();
        }

        public void close(boolean isRightNow) {
            WXCastLog.d(tag, "SocketClient close isRightNow:" + isRightNow);
            try {
                closed = true;
                if (socket != null && !socket.isClosed()) {
                    socket.close();
                }
                ThreadPoolManager.getPool("ConnectSocketThread" + ip).shutdown();
                socket = null;
                buffer = null;
                WXCastLog.d(tag, "socket close over!");
                synchronized (clients) {
                    clients.remove(ip);
                }
                WXCastLog.d(tag, "socket mSocketMap remove over!");
            } catch (IOException e) {
                WXCastLog.e(e, "ConnectSocketServer" + "close over!");
            }

        }

        /**
         * A message is whatever bytes have arrived when the first byte is read: if 40 bytes are
         * waiting, read takes one, available reports 39 and the buffer holds 40. Those bytes are
         * decoded with the default charset and parsed as one JSON object.
         */
        public void readLoop() {
            try {
                input = new DataInputStream(socket.getInputStream());
                closed = false;
                while (!closed) {
                    AndroidDeviceModel deviceModel;
                    if (socket.isClosed()) {
                        close(true);
                    }
                    int first = input.read();
                    // read returns -1 at end of stream, once the peer has closed its side.
                    if (first < 0) {
                        close(true);
                        break;
                    }
                    buffer = new byte[input.available() + 1];
                    buffer[0] = (byte) first;
                    input.readFully(buffer, 1, buffer.length - 1);
                    json = new String(buffer);
                    if (TextUtils.isEmpty(json)) {
                        Thread.sleep(1000);
                        continue;
                    }
                    JSONObject jsonObject = new JSONObject(json);

                    int mirrorType = 0;

                    if (jsonObject.has("MIRRORTYPE")) {
                        mirrorType = jsonObject.optInt("MIRRORTYPE");
                    }

                    deviceModel = new AndroidDeviceModel();
                    deviceModel.updateFromJson(jsonObject);
                    deviceModel.setLinkType(0);
                    // The message is handled only when the local IP is known, the sender gave an
                    // IP and the two differ; otherwise it is skipped and the loop waits for the
                    // next one.
                    if (!TextUtils.isEmpty(getLocalIp())
                            && !TextUtils.isEmpty(deviceModel.getIp())
                            && !deviceModel.getIp().equals(getLocalIp())) {

                    } else {
                        WXCastLog.e(tag, "getmSelfIP:" + getLocalIp() + " deviceIp:" + deviceModel.getIp());
                        continue;
                    }
                    WXCastLog.d(tag, "ConnectSocketServer deviceModel:" + deviceModel);
                    // A device type of 0 becomes 3, the model's default.
                    if (deviceModel.getDeviceType() == 0) {
                        deviceModel.setDeviceType(3);
                    }

                    AMCastDeviceManager.getInstance().addDevice(deviceModel, null);

                    // The device is registered before this check, so when shouldShowFirst holds,
                    // the device stays added while the connection closes.
                    if (MirrorDisplayManager.getInstance().shouldShowFirst()) {
                        WXCastLog.d(tag, "can't add Device and SHOW_FIRST return");
                        close(true);
                        break;
                    }
                    WXCastLog.d(tag, "add addDevice");
                    // An absent or 0 MIRRORTYPE requests a mirror and any other value a preview,
                    // both using the IP and port from the message.
                    if ( mirrorType==0) {
                        MirrorDisplayManager.getInstance().addMirrorDevice(deviceModel.getIp(), deviceModel.getPort(), false);
                    } else {
                        MirrorDisplayManager.getInstance().addPreview(deviceModel.getIp(), deviceModel.getPort());
                    }
                    AMCastDeviceManager.getInstance().addDevice(deviceModel, null);
                    if (MirrorCastApplication2.getInstance().getCallback() != null) {
                        MirrorCastApplication2.getInstance().getCallback().onError();
                    }
                    // The connection closes after one handled message, so each socket carries at
                    // most one accepted announcement.
                    close(true);
                }
            } catch (Exception e) {
                // Any exception, such as invalid JSON, closes the client unless close has already
                // run.
                WXCastLog.e(e, "ConnectSocketServer" + "start error:");
                if (!closed) {
                    close(true);
                }
            }
        }
    }

    private String getLocalIp() {
        return NetWorkUtil.getIpAddress();
    }
}
