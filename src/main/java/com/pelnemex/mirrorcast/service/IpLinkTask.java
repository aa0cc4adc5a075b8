/*
 * Opens one TCP connection to a given host and port, sends a single JSON handshake describing this
 * device, and reports the outcome through LinkCallback2. run blocks for up to the connect timeout
 * and then for a one-second pause, so it belongs on a worker thread. Success is reported as soon
 * as the handshake is written. Failure is reported only if connect or write throws.
 */
package com.pelnemex.mirrorcast.service;

import android.util.Log;

import com.pelnemex.mirrorcast.DeviceModel;
import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.mirrorcast.util.DeviceInfoUtil;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ip连接
 */
public class IpLinkTask implements Runnable {
    private final String tag = "IpLinkRunnable";

    String host;
    int port;
    int timeout;
    public Socket socket;
    OutputStream outputStream = null;
    private int mirrorType;
    private LinkCallback2 listener;
    private String deviceName;

    public IpLinkTask(String host, int port, int timeout, String deviceName, int mirrorType) {
        this.host = host;
        this.port = port;
        this.timeout = timeout;
        this.deviceName = deviceName;
        this.mirrorType = mirrorType;
    }

    /**
     * Builds the handshake from the current device info, with deviceName as its message, link type
     * 2 and the mirror type under "MIRRORTYPE". The result is one JSON object followed by "\r\n".
     */
    private String buildHandshake() {
        DeviceModel deviceModel = DeviceInfoUtil.createDeviceInfo(MirrorCastApplication.getContext());
        deviceModel.setMsg(deviceName);
        deviceModel.setLinkType(2);
        JSONObject jsonObject = deviceModel.toJson();
        try {
            jsonObject.put("MIRRORTYPE", mirrorType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(tag, "deviceModel:" + jsonObject.toString());
        return jsonObject + "\r\n";
    }

    @Override
    public void run() {
        // 创建Socket对象
        socket = new Socket();
        // Starts true and is cleared only once the handshake bytes are written.
        boolean error = true;
        try {
            WXCastLog.d(tag, "start socket link ip:" + host + "port:" + port);
            //尝试连接到服务器端

            socket.connect(new InetSocketAddress(host, port), timeout);
            outputStream = socket.getOutputStream();
            // Encoded as GBK rather than the platform default, so the bytes sent do not depend on
            // the device's charset.
            outputStream.write(buildHandshake().getBytes("gbk"));
            // Cleared before the callback and the sleep, so an interrupt during the pause does not
            // also trigger linkFail.
            error = false;
            if (listener != null) {
                listener.linkSuccess();
            }
            // Keeps the socket open for one second after the handshake before closing it. The
            // finally block closes it again, which has no effect on an already closed socket.
            Thread.sleep(1000);
            socket.close();
            error = false;
        } catch (InterruptedException e) {
            e.printStackTrace();
            WXCastLog.e(tag, "IpLinkRunnable run error e:" + e.toString());
        } catch (SocketTimeoutException e) {
            WXCastLog.e(tag, "IpLinkRunnable run error e:" + e.getLocalizedMessage());
        } catch (IOException e) {
            e.printStackTrace();
            WXCastLog.d(tag, "IpLinkRunnable run ioerror e:" + e.getLocalizedMessage());
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                WXCastLog.d(tag, "IpLinkRunnable close error e:" + e.getLocalizedMessage());
            }
        }
        // Stays true only when connect or write threw, for example with a SocketTimeoutException
        // after timeout ms against an unreachable host.
        if (error) {
            if (listener != null) {
                listener.linkFail();
            }
        }
    }

    /**
     * Must be set before run starts; with no listener, both outcomes pass silently.
     */
    public void setListener(LinkCallback2 listener) {
        this.listener = listener;
    }

    public interface LinkCallback2 {
        void linkSuccess();

        void linkFail();
    }

}
