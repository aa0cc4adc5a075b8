package com.pelnemex.wxcastcommonlib.discover;

import com.pelnemex.wxcastcommonlib.logger.WXCastLog;
import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The discovery responder (TCP, port given to setUp, 25555 in the callers). A peer that connects
 * sends its device JSON as one line; the listeners get it as onDeviceFound, and the peer gets this
 * device's JSON (IP, PORT, NAME, VERSION, DEVICETYPE, WIDTH, HEIGHT, FEATURES) back as one line.
 * The sender and the receiver side share the one server; it closes when neither uses it.
 */
public class DeviceDiscoverSocketServer {
    private static final String TAG = "DeviceDiscoverSocketServer";
    private final List<DeviceDiscoverListener> listeners = new CopyOnWriteArrayList<>();
    private String deviceName;
    private int deviceType;
    private int features;
    private int port;
    private int discoverPort;
    private int width;
    private int height;
    private boolean sender;
    private boolean receiver;
    private ServerSocket serverSocket;

    private static class Holder {
        static final DeviceDiscoverSocketServer INSTANCE = new DeviceDiscoverSocketServer();
    }

    public static DeviceDiscoverSocketServer getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * @param name         device name sent to peers
     * @param deviceType   DEVICETYPE (the ui mode: 4 TV, 3 other)
     * @param features     FEATURES
     * @param port         PORT, the cast port peers connect to next
     * @param discoverPort the port this server listens on
     */
    public synchronized DeviceDiscoverSocketServer setUp(String name, int deviceType, int features, int port, int discoverPort) {
        this.deviceName = name;
        this.deviceType = deviceType;
        this.features = features;
        this.port = port;
        this.discoverPort = discoverPort;
        return this;
    }

    public synchronized DeviceDiscoverSocketServer setScreenSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public synchronized DeviceDiscoverSocketServer setSender(boolean sender) {
        this.sender = sender;
        return this;
    }

    public synchronized DeviceDiscoverSocketServer setReceiver(boolean receiver) {
        this.receiver = receiver;
        return this;
    }

    public synchronized void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public synchronized void setFeatures(int features) {
        this.features = features;
    }

    public DeviceDiscoverSocketServer addDeviceDiscoverListener(DeviceDiscoverListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        return this;
    }

    public synchronized void start() {
        if (serverSocket != null) {
            return;
        }
        try {
            ServerSocket socket = new ServerSocket();
            try {
                socket.setReuseAddress(true);
                socket.bind(new InetSocketAddress(discoverPort));
            } catch (IOException e) {
                try {
                    socket.close();
                } catch (IOException ignore) {
                }
                throw e;
            }
            serverSocket = socket;
            new Thread(() -> acceptLoop(socket), TAG).start();
            WXCastLog.d(TAG, "listening on " + discoverPort);
            for (DeviceDiscoverListener l : listeners) {
                l.onOpen();
            }
        } catch (IOException e) {
            WXCastLog.e(TAG, "start failed: " + e);
            for (DeviceDiscoverListener l : listeners) {
                l.onError(e);
            }
        }
    }

    public synchronized void closeSenderDiscover() {
        sender = false;
        closeIfUnused();
    }

    public synchronized void closeReceiverDiscover() {
        receiver = false;
        closeIfUnused();
    }

    private void closeIfUnused() {
        if (sender || receiver || serverSocket == null) {
            return;
        }
        try {
            serverSocket.close();
        } catch (IOException ignore) {
        }
        serverSocket = null;
        for (DeviceDiscoverListener l : listeners) {
            l.onClose();
        }
        listeners.clear();
    }

    private void acceptLoop(ServerSocket socket) {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                new Thread(() -> answer(client), TAG + "-peer").start();
            } catch (IOException e) {
                if (!socket.isClosed()) {
                    WXCastLog.e(TAG, "accept failed: " + e);
                }
            }
        }
    }

    private void answer(Socket client) {
        String ip = client.getInetAddress().getHostAddress();
        try (Socket s = client) {
            s.setSoTimeout(5000);
            String info = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).readLine();
            OutputStream out = s.getOutputStream();
            out.write((getDeviceJson() + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            if (info != null && !info.isEmpty()) {
                for (DeviceDiscoverListener l : listeners) {
                    l.onDeviceFound(ip, info);
                }
            }
        } catch (IOException e) {
            WXCastLog.e(TAG, "peer " + ip + " failed: " + e);
        }
    }

    synchronized String getDeviceJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("IP", NetWorkUtil.getIpAddress());
            json.put("PORT", port);
            json.put("NAME", deviceName);
            json.put("VERSION", 1);
            json.put("DEVICETYPE", deviceType);
            json.put("WIDTH", width);
            json.put("HEIGHT", height);
            json.put("FEATURES", features);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
