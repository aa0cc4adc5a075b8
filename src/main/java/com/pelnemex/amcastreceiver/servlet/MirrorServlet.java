package com.pelnemex.amcastreceiver.servlet;

import org.eclipse.jetty.websocket.WebSocket;

/**
 * One sender's mirror stream (/mirror.do) as MirrorServletManager keeps it by session id.
 */
public class MirrorServlet {
    private final WebSocket.Connection connection;

    public MirrorServlet(WebSocket.Connection connection) {
        this.connection = connection;
    }

    public void close() {
        connection.close();
    }
}
