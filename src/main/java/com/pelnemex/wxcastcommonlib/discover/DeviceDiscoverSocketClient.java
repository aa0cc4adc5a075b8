package com.pelnemex.wxcastcommonlib.discover;

import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Asks a peer's DeviceDiscoverSocketServer who it is: sends this device's JSON as one line and
 * reads the peer's JSON line back.
 */
public class DeviceDiscoverSocketClient {
    private static final String TAG = "DeviceDiscoverSocketClient";
    private static final int TIMEOUT_MS = 5000;
    private final String ip;
    private final int port;
    private final String json;
    private LinkCallback linkCallback;

    public DeviceDiscoverSocketClient(String ip, int port, String json) {
        this.ip = ip;
        this.port = port;
        this.json = json;
    }

    public DeviceDiscoverSocketClient setLinkCallback(LinkCallback linkCallback) {
        this.linkCallback = linkCallback;
        return this;
    }

    public void start() {
        new Thread(this::link, TAG).start();
    }

    private void link() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(ip, port), TIMEOUT_MS);
            socket.setSoTimeout(TIMEOUT_MS);
            OutputStream out = socket.getOutputStream();
            out.write((json + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            String reply = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
            if (reply == null || reply.isEmpty()) {
                throw new IOException("no device info from " + ip + ":" + port);
            }
            WXCastLog.d(TAG, "link " + ip + " ok: " + reply);
            if (linkCallback != null) {
                linkCallback.linkSuccess(reply);
            }
        } catch (Exception e) {
            WXCastLog.e(TAG, "link " + ip + ":" + port + " failed: " + e);
            if (linkCallback != null) {
                linkCallback.linkFail(e);
            }
        }
    }
}
