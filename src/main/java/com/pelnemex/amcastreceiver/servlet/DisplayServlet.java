package com.pelnemex.amcastreceiver.servlet;

import org.eclipse.jetty.websocket.WebSocket;

/**
 * One sender's sound stream (/mirrorVoice.do) as MirrorServletManager keeps it by session id.
 */
public class DisplayServlet {
    private final WebSocket.Connection connection;

    public DisplayServlet(WebSocket.Connection connection) {
        this.connection = connection;
    }

    public void close() {
        connection.close();
    }
}
