package com.melvovan.wxcastprotocol;

import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.servlet.http.HttpServletRequest;

import org.eclipse.jetty.websocket.WebSocket;
import org.eclipse.jetty.websocket.WebSocketServlet;

/**
 * A WebSocket endpoint of the cast protocol server (Jetty 8). Connections are kept by the
 * sender's IP, one per IP; the subclass gets their events by IP and tells the callbacks.
 */
public abstract class BaseServlet extends WebSocketServlet {

    protected final List<WxCastProtocolCallback> callbacks = new CopyOnWriteArrayList<>();
    private final Map<String, ServletResult> clients = new ConcurrentHashMap<>();

    public void addCallback(WxCastProtocolCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(WxCastProtocolCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public WebSocket doWebSocketConnect(HttpServletRequest request, String protocol) {
        return handleRequest(request, protocol);
    }

    public ServletResult handleRequest(HttpServletRequest request, String body) {
        return new ServletResult(request.getRemoteAddr());
    }

    // false: the connection is refused (the subclass has closed it).
    public abstract boolean onOpen(String ip);

    public abstract void onClose(String ip, int code, String reason);

    public abstract void onMessage(String ip, String message);

    public abstract void onBinary(String ip, byte[] data, int offset, int length);

    public void sendText(String ip, String message) {
        ServletResult client = clients.get(ip);
        if (client != null) {
            try {
                client.connection.sendMessage(message);
            } catch (IOException e) {
                WXCastLog.d("BaseServlet", "sendText " + ip + " " + e);
            }
        }
    }

    public void sendBinary(String ip, byte[] data, int length) {
        ServletResult client = clients.get(ip);
        if (client != null) {
            try {
                client.connection.sendMessage(data, 0, length);
            } catch (IOException e) {
                WXCastLog.d("BaseServlet", "sendBinary " + ip + " " + e);
            }
        }
    }

    // The client leaves the map in its onClose, which then tells the subclass.
    public void closeClient(String ip) {
        ServletResult client = clients.get(ip);
        if (client != null) {
            client.connection.close();
        }
    }

    // Closes a connection that was never accepted: the subclass hears no onClose for it.
    public void closeClientWithReason(String ip, int code, String reason) {
        ServletResult client = clients.remove(ip);
        if (client != null) {
            client.connection.close(code, reason);
        }
    }

    public void closeAllClients() {
        for (String ip : clients.keySet()) {
            closeClient(ip);
        }
    }

    public Map<String, ServletResult> getClients() {
        return clients;
    }

    public class ServletResult implements WebSocket.OnTextMessage, WebSocket.OnBinaryMessage {
        private final String ip;
        private Connection connection;

        public ServletResult(String ip) {
            this.ip = ip;
        }

        @Override
        public void onOpen(Connection connection) {
            this.connection = connection;
            clients.put(ip, this);
            if (!BaseServlet.this.onOpen(ip)) {
                clients.remove(ip, this);
            }
        }

        @Override
        public void onClose(int code, String reason) {
            // A newer connection from the same IP may have taken the place of this one.
            if (clients.remove(ip, this)) {
                BaseServlet.this.onClose(ip, code, reason);
            }
        }

        @Override
        public void onMessage(String message) {
            BaseServlet.this.onMessage(ip, message);
        }

        @Override
        public void onMessage(byte[] data, int offset, int length) {
            BaseServlet.this.onBinary(ip, data, offset, length);
        }
    }
}
