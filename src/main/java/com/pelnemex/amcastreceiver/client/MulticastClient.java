/*
 * Listens on a UDP port on its own thread and turns JSON "DeviceDiscovery" datagrams from other
 * hosts into AndroidDeviceModel entries for AMCastDeviceManager. The constructor binds the
 * reusable socket and creates a Wi-Fi multicast lock. start2 records the local IP and starts the
 * thread, and the thread holds the lock while its loop runs. stop only clears the running flag,
 * which the loop reads after a blocking receive returns, so the thread ends only once another
 * datagram arrives or receiving throws.
 */
package com.pelnemex.amcastreceiver.client;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.pelnemex.amcastreceiver.MirrorCastApplication2;
import com.pelnemex.amcastreceiver.manager.AMCastDeviceManager;
import com.pelnemex.amcastreceiver.model.AndroidDeviceModel;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;
import com.pelnemex.wxcastcommonlib.utils.NetWorkUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class MulticastClient implements Runnable {

    private DatagramSocket socket;
    private volatile boolean running = false;
    private Context context;
    private WifiManager.MulticastLock multicastLock;
    private String localIp;
    private Thread receiveThread = null;
    private DatagramPacket receivePacket = null;

    public MulticastClient(Context context, int listenPort) throws IOException {
        this.context = context;
        WXCastLog.d("MulticastClient", "######## MulticastClient #########");
        // Created unbound so SO_REUSEADDR can be set before bind; a bind failure or a refused
        // reuse flag throws IOException to the caller.
        socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(listenPort));
        boolean bool = socket.getReuseAddress();
        System.out.println("REUSEADDR is enabled: " + bool);
        if (!bool) {
            throw new IOException("bind socket error");
        }
        acquireMulticastLock();
    }

    private void acquireMulticastLock() {
        WifiManager wm = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        // Only created here; scanReceive acquires it when receiving starts and releases it after
        // the loop.
        multicastLock = wm.createMulticastLock("MulticastLock");
    }

    private void scanReceive() {
        WXCastLog.d("MulticastClient", "MulticastClient scanRecv");
        try {
            if (multicastLock.isHeld()) {
                multicastLock.release();
            }
            if (!multicastLock.isHeld()) {
                multicastLock.acquire();
            }
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            while (running) {
                // A fresh 512-byte buffer for each datagram; a longer datagram is cut to 512 bytes
                // by the socket.
                byte[] IPMSGRecvBuf = new byte[512];
                receivePacket = new DatagramPacket(IPMSGRecvBuf, IPMSGRecvBuf.length);
                socket.receive(receivePacket);
                String msg = new String(receivePacket.getData());
                if (TextUtils.isEmpty(msg)) {
                    continue;
                }
                // While the application is disabled, datagrams are read and dropped, but the loop
                // keeps running.
                if (!MirrorCastApplication2.getInstance().isEnabled()) {
                    continue;
                }
                // Non-JSON input is skipped and receiving continues.
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(msg);
                } catch (JSONException e) {
                    continue;
                }
                if (jsonObject.has("Key") && "DeviceDiscovery".equals(jsonObject.getString("Key"))) {
                    AndroidDeviceModel deviceModel = new AndroidDeviceModel();
                    deviceModel.updateFromJson(jsonObject);
                    // Skipped when the local IP is unknown or the message has no IP, and also when
                    // the IP is this host's own, so the receiver never lists itself.
                    if (TextUtils.isEmpty(localIp) || TextUtils.isEmpty(deviceModel.getIp())) {
                        continue;
                    }
                    if (deviceModel.getIp().equals(localIp)) {
                        continue;
                    }
                    WXCastLog.d("MulticastClient", "scanRecv deviceModel:" + deviceModel);
                    // A device type of 0 is stored as 3, the same rule the NSD discovery applies.
                    if (deviceModel.getDeviceType() == 0) {
                        deviceModel.setDeviceType(3);
                    }
                    AMCastDeviceManager.getInstance().addDevice(deviceModel, null);
                }
                // The 1 s pause follows only a parsed JSON message; each `continue` above skips
                // it, so ignored datagrams are read without delay.
                Thread.sleep(1000);
            }
        } catch (Exception e) {
            // Any exception, such as a closed socket or an interrupted sleep, ends the loop, and
            // the lock is then released below.
            e.printStackTrace();
        }
        MulticastSocket multicastSocket = null;
        try {
            multicastSocket = new MulticastSocket();
            NetworkInterface networkInterface = NetworkInterface.getByName("wlan0");
            multicastSocket.setNetworkInterface(networkInterface);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (multicastSocket != null) {
                multicastSocket.close();
            }
        }

        try {
            if (multicastLock.isHeld()) {
                multicastLock.release();
            }
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void start2() {
        // running is set before the thread check, so if the old thread is still blocked in receive
        // after stop(), this call keeps that thread going rather than starting a second one.
        running = true;
        if (context != null) {
            localIp = NetWorkUtil.getIpAddress(context);
        }
        // A new receive thread is created only when none is still alive.
        if (receiveThread == null || !receiveThread.isAlive()) {
            // 创建接收线程
            receiveThread = new Thread(this);
            receiveThread.start();
        }
    }


    public void stop() {
        running = false;
    }

    @Override
    public void run() {
        scanReceive();
    }
}
