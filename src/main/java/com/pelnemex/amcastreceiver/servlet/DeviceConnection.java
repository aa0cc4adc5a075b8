package com.pelnemex.amcastreceiver.servlet;

import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.io.IOException;

import org.eclipse.jetty.websocket.WebSocket;

/**
 * One sender's signal channel (/channel.do) as SignalChannelManager keeps it by id: text
 * messages out, and closing.
 */
public class DeviceConnection {
    private final WebSocket.Connection connection;

    public DeviceConnection(WebSocket.Connection connection) {
        this.connection = connection;
    }

    public void send(String message) {
        try {
            connection.sendMessage(message);
        } catch (IOException e) {
            WXCastLog.d("DeviceConnection", "send " + e);
        }
    }

    public void sendMessage(String message) {
        send(message);
    }

    public void close() {
        connection.close();
    }
}
