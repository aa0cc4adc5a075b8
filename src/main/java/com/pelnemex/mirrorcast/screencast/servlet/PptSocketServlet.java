package com.pelnemex.mirrorcast.screencast.servlet;

import android.text.TextUtils;

import com.pelnemex.mirrorcast.screencast.process.PhoneInfoSender;
import com.pelnemex.mirrorcast.screencast.process.PptMsgProcessor;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.servlet.http.HttpServletRequest;

import org.eclipse.jetty.websocket.WebSocket;
import org.eclipse.jetty.websocket.WebSocketServlet;

/**
 * /ppt.do: the PowerPoint remote. A peer gets this device's phone info on connecting and sends
 * its slide state (PptMsgProcessor).
 */
public class PptSocketServlet extends WebSocketServlet {
    private static List<PptClient> clients = new CopyOnWriteArrayList<>();

    public static void sendMessage(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        for (PptClient client : clients) {
            client.send(msg);
        }
    }

    @Override
    public WebSocket doWebSocketConnect(HttpServletRequest request, String protocol) {
        WXCastLog.d("PptSocketServlet", "doWebSocketConnect ip:" + request.getRemoteAddr());
        return new PptClient(request.getRemoteAddr());
    }

    public class PptClient implements WebSocket.OnTextMessage {
        private final String address;
        private Connection connection;

        PptClient(String address) {
            this.address = address;
        }

        public String getAddress() {
            return address;
        }

        void send(String msg) {
            try {
                if (connection != null && connection.isOpen()) {
                    connection.sendMessage(msg);
                }
            } catch (IOException e) {
                WXCastLog.e(e, "sendMessage() exception : ");
            }
        }

        @Override
        public void onOpen(Connection connection) {
            this.connection = connection;
            clients.add(this);
            PhoneInfoSender.getInstance().sendPhoneInfo();
        }

        @Override
        public void onMessage(String data) {
            PptMsgProcessor.handlePptMsg(this, data);
        }

        @Override
        public void onClose(int closeCode, String message) {
            WXCastLog.d("PptSocketServlet", "onClose closeCode:" + closeCode + " ip:" + address);
            clients.remove(this);
        }
    }
}
