package com.pelnemex.mirrorcast.multicast;

import android.content.Context;
import android.util.Log;

import com.pelnemex.mirrorcast.DeviceModel;
import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.mirrorcast.util.DeviceInfoUtil;
import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;

import org.json.JSONException;
import org.json.JSONObject;

public class MulticastServer implements Runnable {

    // The setting mirrorcast.broadcast (a system property) points the announcements elsewhere,
    // e.g. at loopback.
    private final String broadcastAddress = System.getProperty("mirrorcast.broadcast", "255.255.255.255");// IP地址
    private final int port;// 端口号
    /**
     * Null until initData runs inside startBroadcast; each send reuses these same bytes.
     */
    private byte[] packetData = null;
    private DatagramPacket packet;
    private DatagramSocket socket;
    /**
     * run exits as soon as this no longer points at the running thread, so a thread left over from
     * an earlier start stops even if running is true again.
     */
    private volatile Thread thread = null;
    private Context context = null;
    private volatile boolean running = false;
    /**
     * Last octet of the next sweep target, kept in 2..254.
     */
    private int hostIndex = 2;

    public MulticastServer(Context context, int port) throws Exception {
        Log.d("MulticastServer", "######## MulticastServer ##########");
        this.context = context;
        this.port = port;
        try {
            // Created unbound; on failure the exception is only printed and socket stays null.
            socket = new DatagramSocket(null);
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    private void broadcastData() {
        try {
            if (NetWorkUtil.isConnectSSIDLessThan6_0(MirrorCastApplication.getContext())) {
                // 逐个发送到热点网段的各个地址
                Thread.sleep(20);
                packet = new DatagramPacket(packetData, packetData.length, new InetSocketAddress("192.168.43." + hostIndex, port));
                // Example: after sending to .254 the index becomes 255, which wraps it back to 2.
                hostIndex++;
                if (hostIndex > 254) {
                    hostIndex = 2;
                }
            } else {
                // One-second pause before every broadcast send.
                Thread.sleep(1000);
                packet = new DatagramPacket(packetData, packetData.length, new InetSocketAddress(broadcastAddress, port));
            }
            socket.send(packet);
        } catch (Exception ignored) {

        }
    }

    @Override
    public void run() {
        while (running && thread == Thread.currentThread()) {
            broadcastData();
        }
    }

    private void initData() throws Exception {
        JSONObject jsonObject = new JSONObject();
        try {
            DeviceModel deviceModel = DeviceInfoUtil.createDeviceInfo(context);
            Log.d("MulticastServer", "deviceModel:" + deviceModel);
            jsonObject = deviceModel.toJson();
            // The Key entry tags the payload as a discovery message for receivers.
            jsonObject.put("Key", "DeviceDiscovery");
            WXCastLog.e("MulticastServer", "initData()" + jsonObject);
        } catch (JSONException e) {
            WXCastLog.e("MulticastServer", "initData() ex" + e.getMessage());
        }
        String data = jsonObject.toString();
        data = data == null ? "" : data;
        // Uses the platform default charset, which is UTF-8 on Android.
        packetData = data.getBytes();
        // This packet is replaced in broadcastData before every send.
        packet = new DatagramPacket(packetData, packetData.length, new InetSocketAddress(broadcastAddress, port));
    }

    public void startBroadcast() throws Exception {
        // Set before the check, so a call while already broadcasting only reasserts the flag and
        // starts nothing.
        running = true;
        if (thread == null) {
            WXCastLog.d("MulticastServer", "startSend");
            initData();
            // Replaces the socket closed by stopBroadcast; a null socket is left as it is.
            if (socket != null && socket.isClosed()) {
                socket = new DatagramSocket(null);
            }
            thread = new Thread(this);
            thread.start();
        }
    }

    public void stopBroadcast() {
        running = false;
        WXCastLog.d("MulticastServer", "stop Send");
        // Does not wait for the thread; a thread still sleeping may send once more on the closed
        // socket, and that error is swallowed.
        thread = null;
        if (socket != null) {
            socket.close();
        }
    }

    /**
     * Reports the flag only, not whether the thread is still alive.
     */
    public boolean isBroadcast() {
        return running;
    }
}
